/*
 * Checks whether a string is 11 digits, starting with 1 and then a digit from 3 to 9.
 */
package cn.zalteno.floathotel.utils;

import java.util.regex.Pattern;

public class CheckPhone {

	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	/**
	 * 是否为大陆手机号
	 */
	public static boolean isPhoneNum(String phone) {
		// matches() requires the whole string to fit, so spaces or a leading +86 fail.
		return phone != null && MOBILE.matcher(phone).matches();
	}
}
