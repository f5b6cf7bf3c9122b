/*
 * Converts dp and sp sizes to pixels with the context's display metrics.
 */
package cn.zalteno.floathotel.utils;

import android.content.Context;
import android.util.TypedValue;

public class PxUtils {

	public static int dpToPx(int dp, Context context) {
		// The cast truncates: 15 dp at density 1.5 is 22.5, returned as 22.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int spToPx(int sp, Context context) {
		// sp also applies the user's font scale, unlike dp.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
}
