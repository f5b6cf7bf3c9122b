/*
 * Applies a horizontal or vertical scale factor to a view, and does nothing when the view is null.
 * On Honeycomb and later it sets the view's own scale property. On older releases it starts a
 * zero-length ScaleAnimation centred on the view, with fill-after kept on.
 */
package cn.zalteno.floathotel.gallery;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class VersionDiffUtils {

    /**
     * 版本兼容支持 scaleX
     */
    public static void scaleX(View view, float scale) {
        if (view == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            view.setScaleX(scale);
        } else {
            // The same factor goes to both axes. Pivots of 0.5 relative to the view keep its
            // centre fixed. A duration of 0 with fill-after makes the scale appear at once and
            // stay after the animation ends.
            ScaleAnimation sa = new ScaleAnimation(scale, scale, scale, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(0);
            sa.setFillAfter(true);
            view.startAnimation(sa);
        }
    }

    /**
     * 版本兼容支持 scaleY
     */
    public static void scaleY(View view, float scale) {
        if (view == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            view.setScaleY(scale);
        } else {
            ScaleAnimation sa = new ScaleAnimation(scale, scale, scale, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(0);
            sa.setFillAfter(true);
            view.startAnimation(sa);
        }
    }
}
