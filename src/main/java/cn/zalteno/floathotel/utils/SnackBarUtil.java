/*
 * Builds short Snackbars with a custom background and text color and can add an inflated view into
 * a Snackbar. The two show overloads differ only in taking the text as a string resource or as a
 * string. Each one looks up the library's snackbar_text view to color the message and center it
 * vertically. SnackbarAddView works on a Snackbar the caller already made and must be called
 * before that Snackbar is shown for the view to appear with it.
 */
package cn.zalteno.floathotel.utils;

import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalteno.floathotel.R;

public class SnackBarUtil {
    /**
     * rootview is where Snackbar searches for a parent to attach to; bgResId is a drawable or
     * color resource, and textColor is a color value, not a resource id.
     */
    public static void show(View rootview, int resId, int bgResId, int textColor) {
        Snackbar mSnackbar = Snackbar.make(rootview, resId, Snackbar.LENGTH_SHORT);
        mSnackbar.getView().setBackgroundResource(bgResId);
        View view = mSnackbar.getView();
        mSnackbar.setActionTextColor(textColor);
        // snackbar_text is the message TextView inside the support library's Snackbar layout; the
        // cast assumes that layout.
        TextView tv = (TextView) mSnackbar.getView().findViewById(R.id.snackbar_text);
        //设置文字垂直居中
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(textColor);
        mSnackbar.show();
    }

    /**
     * Same as the resource version, but takes literal text.
     */
    public static void show(View rootview, String text, int bgResId, int textColor) {
        Snackbar mSnackbar = Snackbar.make(rootview, text, Snackbar.LENGTH_SHORT);
        mSnackbar.getView().setBackgroundResource(bgResId);
        mSnackbar.setActionTextColor(textColor);
        TextView tv = (TextView) mSnackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(textColor);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        mSnackbar.show();
    }

    /**
     * The cast assumes the Snackbar's root view is a SnackbarLayout, as the support library builds
     * it.
     */
    public static void SnackbarAddView(Snackbar snackbar, int layoutId, int index) {
        View snackbarview = snackbar.getView();
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbarview;


        // The added view is wrap-content and vertically centred, at child position index.
        View add_view = LayoutInflater.from(snackbarview.getContext()).inflate(layoutId, null);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        p.gravity = Gravity.CENTER_VERTICAL;

        // Inflating with a null parent drops the layout root's own layout params, so p supplies
        // them here; index follows ViewGroup.addView, where -1 appends after the existing
        // children.
        snackbarLayout.addView(add_view, index, p);
    }

}
