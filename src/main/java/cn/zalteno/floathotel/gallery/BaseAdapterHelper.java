/*
 * Fills the views of one pager page by id: each setter finds its view under convertView, fills it
 * and returns this, so calls can be chained in QuickPagerAdapter.convertView.
 */
package cn.zalteno.floathotel.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalteno.floathotel.view.RatingBar;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fills the views of one QuickPagerAdapter page, found by id.
 */
public class BaseAdapterHelper {
    private final View convertView;

    public BaseAdapterHelper(View convertView) {
        this.convertView = convertView;
    }

    /**
     * Hands the url to the shared ImageLoader instance, which loads the image and sets it on the
     * view asynchronously.
     */
    public BaseAdapterHelper setImageNetResource(int viewId, String url) {
        ImageLoader.getInstance().displayImage(url, (ImageView) convertView.findViewById(viewId));
        return this;
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException.
     */
    public BaseAdapterHelper setText(int viewId, String text) {
        ((TextView) convertView.findViewById(viewId)).setText(text);
        return this;
    }

    /** Shows score as stars; a missing or unparsable score shows 0. */
    public BaseAdapterHelper setStar(int viewId, String score) {
        // Stays 0 when parsing fails: "4.5" shows 4.5 stars, while null or "abc" shows none.
        float star = 0;
        try {
            star = Float.parseFloat(score);
        } catch (Exception e) {
            // null or not a number
        }
        ((RatingBar) convertView.findViewById(viewId)).setStar(star);
        return this;
    }

    /**
     * Sets the listener on any view with that id, not only on images.
     */
    public BaseAdapterHelper setImageOnClickListener(int viewId, View.OnClickListener listener) {
        convertView.findViewById(viewId).setOnClickListener(listener);
        return this;
    }
}
