package cn.zalteno.floathotel.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose neighbouring pages show at both sides, scaled down by Constant.GALLEY_SCALE_RATE.
 */
public class Gallery extends ViewPager {

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // pages take the width between the paddings; the side pages are drawn in the paddings
        int side = (int) (40 * getResources().getDisplayMetrics().density);
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
        setClipToPadding(false);
        setClipChildren(false);
        setOffscreenPageLimit(2);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int clientWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                if (clientWidth <= 0) {
                    return;
                }
                // position counts from the left edge of the view, not from the padded page area
                float offset = Math.min(1f, Math.abs(position - (float) getPaddingLeft() / clientWidth));
                float scale = 1 - (1 - Constant.GALLEY_SCALE_RATE) * offset;
                VersionDiffUtils.scaleX(page, scale);
                VersionDiffUtils.scaleY(page, scale);
            }
        });
    }
}
