/*
 * Builds one equal-width TextView tab per ViewPager page and keeps the tabs and an underline in
 * step with the pager. setViewPager rebuilds the tabs and adds a page listener: scroll callbacks
 * store the page and fraction and redraw the line, and selection callbacks recolor the text.
 * dispatchDraw draws the line after the tabs, sized to the widest title. The styling setters only
 * store a value and recolor or redraw, so they can be called before or after setViewPager.
 */
package cn.zalteno.floathotel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs made from a ViewPager's page titles; tapping a tab shows its page and a line under the
 * selected tab follows the pages.
 */
public class TabPageIndicator extends LinearLayout {

    /** Tab layout: equal-width tabs, the line as wide as the widest title. */
    public enum IndicatorMode {
        MODE_WEIGHT_NOEXPAND_SAME
    }

    /**
     * Starts in the selected text color; setIndicatorColor changes only the line, not the text.
     */
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    private int textColor = 0xFF666666;
    private int textColorSelected = 0xFF333333;
    private int textSize;
    /**
     * currentPosition and positionOffset hold the pager's latest scroll: the left-hand page and
     * how far, from 0 to 1, the next one has moved in.
     */
    private int currentPosition;
    private float positionOffset;
    /**
     * Tab that gets textColorSelected; it changes on page selection, not while dragging.
     */
    private int selectedPosition;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // 2dp in pixels, e.g. 4 at density 2.
        indicatorHeight = (int) (2 * density);
        // 15sp converted to pixels, because textSize is always kept in pixels, as setTextSize
        // expects.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        indicatorPaint.setColor(textColorSelected);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Old tabs go first, so a second call does not add a second row of tabs.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row equally: 4 tabs in 400 px get 100 each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts in step with the pager before any scroll callback arrives.
        currentPosition = selectedPosition = viewPager.getCurrentItem();
        positionOffset = 0;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                currentPosition = position;
                positionOffset = offset;
                // Only the line moves here, on every scroll frame; text colors wait for
                // onPageSelected.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabs();
            }
        });
        // Gives the new tabs their text size and colors.
        updateTabs();
    }

    public void setIndicatorMode(IndicatorMode indicatorMode) {
        // Equal-weight tabs are the only mode, so there is nothing to switch.
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
        updateTabs();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabs();
    }

    /** Text size in pixels. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // COMPLEX_UNIT_PX because textSize already holds pixels.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? textColorSelected : textColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing to underline before setViewPager has added tabs.
        if (getChildCount() == 0) {
            return;
        }
        float lineWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // Each title is measured with its own tab's paint; the widest sets the line width.
            lineWidth = Math.max(lineWidth, tab.getPaint().measureText(tab.getText().toString()));
        }
        View tab = getChildAt(currentPosition);
        // The tab's center shifted toward the next tab by the scroll fraction: a tab from 100 to
        // 200 at offset 0.5 gives 150 + 50 = 200, the border with the next tab.
        float center = (tab.getLeft() + tab.getRight()) / 2f + positionOffset * tab.getWidth();
        // Drawn along the bottom edge after the children, so it lies over them.
        canvas.drawRect(center - lineWidth / 2, getHeight() - indicatorHeight, center + lineWidth / 2, getHeight(), indicatorPaint);
    }
}
