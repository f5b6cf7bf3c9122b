package cn.zalteno.floathotel.utils;

import cn.zalteno.floathotel.entity.FileInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	/**
	 * Creates the directory path with its parents; when isDir is false path names a file and
	 * only its parent directories are made. Returns whether the directory exists afterwards.
	 */
	public static boolean createDirs(String path, boolean isDir) {
		File dir = isDir ? new File(path) : new File(path).getParentFile();
		return dir.exists() || dir.mkdirs();
	}

	public static boolean createDir(String path, boolean isDir) {
		return createDirs(path, isDir);
	}

	/**
	 * 目录下的文件（不含子目录）
	 */
	public static List<FileInfo> getFiles(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("not a readable directory: " + dir);
		}
		List<FileInfo> result = new ArrayList<FileInfo>();
		for (File f : files) {
			if (f.isFile()) {
				result.add(new FileInfo(f.getName(), f.getAbsolutePath()));
			}
		}
		return result;
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
