/*
 * Builds, but does not show, a centred toast with an icon above a line of white text on a
 * translucent black box. The caller must call show() on the returned toast.
 */
package cn.zalteno.floathotel.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 图标加文字的 Toast
 */
public class MyToast {

	/**
	 * durationMs above 2000 gives a long toast, otherwise a short one.
	 */
	public static Toast makeImgAndTextToast(Context context, Drawable icon, String text, int durationMs) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16 dp converted to pixels for the device, used on all four sides of the box.
		int pad = PxUtils.dpToPx(16, context);
		layout.setPadding(pad, pad, pad, pad);
		// ARGB colour: black with alpha CC, so the screen shows faintly through.
		layout.setBackgroundColor(0xCC000000);
		ImageView image = new ImageView(context);
		image.setImageDrawable(icon);
		layout.addView(image);
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		// Half the box padding separates the text from the icon above it.
		textView.setPadding(0, pad / 2, 0, 0);
		layout.addView(textView);

		// A toast built with the constructor has no view until setView, so the layout must be
		// attached before show().
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Toast offers only two lengths: 2000 gives a short toast, 2001 a long one.
		toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		return toast;
	}
}
