package cn.zalteno.floathotel.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Side pages shrink and fade while they move out of the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float d = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * d;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * d);
    }
}
