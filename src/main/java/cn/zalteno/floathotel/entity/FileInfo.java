/*
 * Pairs a file's name with its path, both set once in the constructor, as the items that
 * FileUtils.getFiles returns.
 */
package cn.zalteno.floathotel.entity;

/**
 * 文件名与路径，FileUtils.getFiles 的结果项
 */
public class FileInfo {

	private String fileName;
	private String filePath;

	public FileInfo(String fileName, String filePath) {
		this.fileName = fileName;
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

}
