/*
 * Shows a short toast through the application context from App.getContext(), so callers need no
 * context of their own.
 */
package cn.zalteno.floathotel.utils;

import android.widget.Toast;

import cn.zalteno.floathotel.manager.App;

public class EasyToast {

	public static void showShort(String msg) {
		Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
