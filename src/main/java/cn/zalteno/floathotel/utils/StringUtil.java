/*
 * Small string helpers: an empty test and the current time as formatted text.
 */
package cn.zalteno.floathotel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 当前时间，按 pattern 格式化
	 */
	public static String getCurrentTime(String pattern) {
		// Uses the default locale and time zone; an invalid pattern throws
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
