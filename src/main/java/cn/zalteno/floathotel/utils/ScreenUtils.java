/*
 * Returns the display width and height in pixels from the context's current display metrics, so
 * the values follow orientation.
 */
package cn.zalteno.floathotel.utils;

import android.content.Context;

public class ScreenUtils {

	/**
	 * 屏幕宽度 (px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度 (px)
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
