/*
 * Makes a vertical RecyclerView as tall as all its rows by measuring every adapter item in
 * onMeasure, instead of only the rows that fit on screen. Each row is fetched from the recycler,
 * measured with its margins and decoration insets, added to the height, then handed back.
 */
package cn.zalteno.floathotel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LinearLayoutManager that measures every row, so a wrap_content RecyclerView inside a scrolling page
 * takes the full height of its content (vertical lists).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    private final Rect insets = new Rect();

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call the onMeasure below instead of its own automatic
        // measuring.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        // With no width bound the width starts at 0 and is later taken from the widest row.
        int width = widthMode == View.MeasureSpec.UNSPECIFIED ? 0 : View.MeasureSpec.getSize(widthSpec);
        int height = getPaddingTop() + getPaddingBottom();
        int maxChildWidth = 0;
        // Rows get no height limit, so each reports its natural height.
        int rowSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, insets);
            int horizontal = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            child.measure(ViewGroup.getChildMeasureSpec(widthSpec, horizontal, lp.width),
                    ViewGroup.getChildMeasureSpec(rowSpec, 0, lp.height));
            // Example: padding 10 in total, rows of 60 and 40 with 8 of decoration each, gives 10
            // + 68 + 48 = 126.
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth() + horizontal);
            // The view was taken only to be measured, so it goes back for reuse.
            recycler.recycleView(child);
        }
        if (widthMode != View.MeasureSpec.EXACTLY) {
            // AT_MOST caps the widest row at the parent's size; UNSPECIFIED takes it as is.
            width = widthMode == View.MeasureSpec.AT_MOST ? Math.min(width, maxChildWidth) : maxChildWidth;
        }
        // An exact height from the parent wins over the summed height.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }
}
