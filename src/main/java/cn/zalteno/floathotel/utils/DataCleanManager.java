/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * the sizes of both trees and formats them with a binary unit; cleanApplicationData deletes what
 * is inside both directories but keeps the directories themselves.
 */
package cn.zalteno.floathotel.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部与外部 cache 目录）的大小与清理
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		// getExternalCacheDir can be null when external storage is unavailable; sizeOf counts that
		// as 0.
		long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
		String[] units = {"B", "KB", "MB", "GB"};
		double value = size;
		int unit = 0;
		// Example: 1,536,000 bytes becomes 1500 KB, then 1.46 MB, printed as "1.5MB"; GB is the
		// largest unit, so larger sizes keep dividing no further.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}

	public static void cleanApplicationData(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		// listFiles returns null for a plain file, so recursing into a file does nothing, and the
		// parent then deletes it.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteContents(child);
			// Children are emptied first because File.delete fails on a directory that still has
			// entries.
			child.delete();
		}
	}
}
