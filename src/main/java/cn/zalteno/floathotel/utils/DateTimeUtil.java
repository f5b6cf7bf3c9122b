/*
 * Formats and compares dates as yyyy-MM-dd strings in the device's default time zone and locale.
 * Each method builds its own SimpleDateFormat or Calendar, so no formatter is shared between
 * calls.
 */
package cn.zalteno.floathotel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具；日期格式 yyyy-MM-dd
 */
public class DateTimeUtil {

	private static final String DATE = "yyyy-MM-dd";

	public static String getCurrentDate() {
		// Today's date, for example used as the check-in default.
		return getTimeLineDate(System.currentTimeMillis());
	}

	public static String getNextDate() {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls month and year, so the last day of a month gives the first of the
		// next.
		c.add(Calendar.DATE, 1);
		return getTimeLineDate(c.getTimeInMillis());
	}

	public static String getTimeLineDate(long millis) {
		return new SimpleDateFormat(DATE).format(new Date(millis));
	}

	/**
	 * 日期加时间，如 2017-05-02 14:30
	 */
	public static String getTimeLineDate1(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/**
	 * 两个日期相差的天数（入住晚数）
	 */
	public static int daysBetween(String start, String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE);
		long diff = format.parse(end).getTime() - format.parse(start).getTime();
		// Rounding absorbs 23- or 25-hour days across a daylight-saving change; a reversed range
		// gives a negative count.
		return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
	}

	/**
	 * 0 上午（12 点前），1 下午（12-18 点），2 晚上
	 */
	public static int getDayType(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Example: 11:59 gives 0, 12:00 gives 1, 18:00 gives 2.
		if (hour < 12) {
			return 0;
		} else if (hour < 18) {
			return 1;
		}
		return 2;
	}

	/**
	 * 签到日期是否就是今天
	 */
	public static boolean compareOverDate(String today, String signDate) {
		// Plain string equality, so both dates must use the same format; a null today throws
		// NullPointerException.
		return today.equals(signDate);
	}
}
