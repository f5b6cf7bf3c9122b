/*
 * Vertical wheel picker whose state is a single pixel offset from the first item. Drags change the
 * offset directly, flings and taps drive a Scroller, and computeScroll copies the scroller's
 * position into the offset each frame. When a touch ends or an animation finishes, settle either
 * animates to the nearest item or, once exactly there, reports that item's index to the listener.
 * onDraw derives the middle item and the rows around it from the offset.
 */
package cn.zalteno.floathotel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Wheel picker: the chosen item sits in the middle between two lines. Dragging or flinging scrolls the
 * list and snaps to an item; tapping an item above or below moves it to the middle. Each time the wheel
 * comes to rest the listener gets the index in the middle.
 */
public class LoopView extends View {
    /**
     * Number of rows the view asks for in height; the middle one is the selection.
     */
    private static final int VISIBLE = 5;
    private ArrayList<String> dataList = new ArrayList<>();
    private LoopScrollListener loopListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float textSize;
    private final float selectedTextSize;
    private final int itemHeight;
    private final Scroller scroller;
    private final GestureDetector detector;
    // distance scrolled from the first item, in pixels; item i is in the middle at offset i * itemHeight
    private int offset;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        // Row height follows the selected text: 18 sp at scale 2 is 36 px, giving rows of 79 px.
        itemHeight = (int) (selectedTextSize * 2.2f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running fling or snap so the finger takes over from the current
                // offset.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging up gives a positive distanceY and moves to later items; the offset
                // stays between the first and last item.
                offset = Math.max(0, Math.min(maxOffset(), offset + (int) distanceY));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a downward fling should move back toward the
                // first item; the fling stops at the list ends.
                scroller.fling(0, offset, 0, (int) -velocityY, 0, 0, 0, maxOffset());
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Example: in a 395 px view with 79 px rows, a tap at y 300 is (300 - 197.5) / 79
                // = 1.3 rows below the middle, rounding to the next item.
                int row = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
                int index = Math.max(0, Math.min(dataList.size() - 1, currentIndex() + row));
                // The 200 ms animation ends in computeScroll, which then settles and reports the
                // tapped item.
                scroller.startScroll(0, offset, 0, index * itemHeight - offset, 200);
                invalidate();
                return true;
            }
        });
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
        requestLayout();
        invalidate();
    }

    /**
     * The offset is set without clamping or a listener call, so the position should be a valid
     * index.
     */
    public void setInitPosition(int position) {
        offset = position * itemHeight;
        invalidate();
    }

    public void setLoopListener(LoopScrollListener loopListener) {
        this.loopListener = loopListener;
    }

    private int maxOffset() {
        // An empty list gives 0, so scrolling cannot move.
        return Math.max(0, dataList.size() - 1) * itemHeight;
    }

    private int currentIndex() {
        // Rounds to the nearest row: offset 120 with 79 px rows is 1.52, so item 2 is in the
        // middle.
        return Math.round(offset / (float) itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height wants five rows plus padding unless the parent sets an exact size; width takes
        // what the parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines mark the middle row's top and bottom edges.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int current = currentIndex();
        // One extra row on each side covers rows that are only partly on screen while scrolling.
        for (int i = current - VISIBLE / 2 - 1; i <= current + VISIBLE / 2 + 1; i++) {
            if (i < 0 || i >= dataList.size()) {
                continue;
            }
            // Row i sits i rows below the middle, shifted up by the scrolled offset.
            float y = centerY + i * itemHeight - offset;
            boolean selected = i == current;
            textPaint.setTextSize(selected ? selectedTextSize : textSize);
            textPaint.setColor(selected ? 0xFF333333 : 0xFFAAAAAA);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's vertical centre on the row's
            // centre.
            canvas.drawText(dataList.get(i), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the view ignores touches, so the listener is never called with an index
        // that does not exist.
        if (dataList.isEmpty()) {
            return false;
        }
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // After a fling the scroller is still running, so settling is left to computeScroll when
        // it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Called during drawing; invalidate keeps frames coming until the scroller is done.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    // snaps to the nearest item, or reports it when already there
    private void settle() {
        int index = currentIndex();
        int target = index * itemHeight;
        if (offset != target) {
            scroller.startScroll(0, offset, 0, target - offset, 150);
            invalidate();
        } else {
            // The listener is called without a null check, so it must be set before the wheel can
            // come to rest.
            loopListener.onItemSelect(index);
        }
    }
}
