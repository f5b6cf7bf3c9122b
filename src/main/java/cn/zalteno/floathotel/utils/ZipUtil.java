/*
 * Writes every file under a directory tree into one zip file. compress opens the output and always
 * closes it; add walks the tree recursively and copies each file into an entry named by its path
 * below the root.
 */
package cn.zalteno.floathotel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * 把 srcDir 目录下的文件（含子目录）压缩到 zipPath
	 */
	public static void compress(String srcDir, String zipPath) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			File dir = new File(srcDir);
			// Entries start with the root folder's name: srcDir ending in "logs" stores a file
			// x.txt as "logs/x.txt".
			add(out, dir, dir.getName() + "/");
		} finally {
			// Closing in finally frees the file even when a read fails midway.
			out.close();
		}
	}

	private static void add(ZipOutputStream out, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		// A missing or unreadable directory adds nothing; empty folders are never stored, since
		// only files make entries.
		if (files == null) {
			return;
		}
		byte[] buf = new byte[8192];
		for (File f : files) {
			if (f.isDirectory()) {
				add(out, f, prefix + f.getName() + "/");
				continue;
			}
			// Subfolder names are added to the prefix by the recursive call, keeping the tree
			// inside the archive.
			out.putNextEntry(new ZipEntry(prefix + f.getName()));
			FileInputStream in = new FileInputStream(f);
			try {
				int n;
				// read returns -1 at the end of the file, which stops the copy.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.closeEntry();
		}
	}
}
