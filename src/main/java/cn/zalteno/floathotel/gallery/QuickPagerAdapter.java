/*
 * Base pager adapter: each page is a freshly inflated layoutResId view that the subclass fills in
 * convertView through a BaseAdapterHelper. instantiateItem inflates, binds and attaches a page,
 * destroyItem detaches it, and the view itself serves as the page key.
 */
package cn.zalteno.floathotel.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter that inflates layoutResId for each page and lets convertView fill it through a
 * BaseAdapterHelper. The given list is kept, not copied.
 */
public abstract class QuickPagerAdapter<T> extends PagerAdapter {
    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    public QuickPagerAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data;
    }

    /**
     * Called once for each page as it is created, on a new view, with the item at that page's
     * position.
     */
    protected abstract void convertView(BaseAdapterHelper helper, T item);

    @Override
    public int getCount() {
        // Follows data.size at each call; since the list is shared, change it and then call
        // notifyDataSetChanged.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, because instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so layout params come from container; addView below attaches
        // it exactly once.
        View view = LayoutInflater.from(context).inflate(layoutResId, container, false);
        convertView(new BaseAdapterHelper(view), data.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are not recycled, so coming back to a page inflates and binds it again.
        container.removeView((View) object);
    }
}
