/*
 * Draws five stars side by side, filling each one in proportion to the score in star. setStar
 * stores a score and redraws; when a listener is set, touches turn the finger's x position into a
 * whole number of stars, store it through setStar and report it. Star size is computed from the
 * view's current width and height, so layout can shrink or grow the stars.
 */
package cn.zalteno.floathotel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars drawn in code. setStar shows a score (fractions fill part of a star); with a listener set,
 * tapping or dragging picks whole stars and reports them.
 */
public class RatingBar extends View {
    private static final int COUNT = 5;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Preferred star size before the parent's constraints apply.
     */
    private final int defaultSize;
    private final int gap;
    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 a star is 36 px and the gap 8 px.
        defaultSize = (int) (18 * density);
        gap = (int) (4 * density);
        fillPaint.setColor(0xFFFFB300);
        emptyPaint.setColor(0xFFDDDDDD);
    }

    public void setStar(float star) {
        this.star = star;
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred width at density 2 is 5 × 36 + 4 × 8 = 212 px plus padding; the parent's spec
        // can override it.
        setMeasuredDimension(
                resolveSize(getPaddingLeft() + getPaddingRight() + COUNT * defaultSize + (COUNT - 1) * gap, widthMeasureSpec),
                resolveSize(getPaddingTop() + getPaddingBottom() + defaultSize, heightMeasureSpec));
    }

    private float starSize() {
        // The star fits both width and height: 212 px wide with no padding gives (212 - 32) / 5 =
        // 36, capped by the height.
        float w = (getWidth() - getPaddingLeft() - getPaddingRight() - (COUNT - 1) * gap) / (float) COUNT;
        return Math.max(0, Math.min(w, getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        buildStar(size);
        // Centres the stars vertically when the view is taller than a star.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            canvas.save();
            canvas.translate(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // Example: a score of 3.5 fills stars 0 to 2 fully, star 3 half and star 4 not at all.
            float part = Math.max(0, Math.min(1, star - i));
            if (part > 0) {
                // Clipping to the left part of the cell lets one path draw a partly filled star.
                canvas.clipRect(0, 0, size * part, size);
                canvas.drawPath(starPath, fillPaint);
            }
            canvas.restore();
        }
    }

    private void buildStar(float size) {
        starPath.reset();
        // The inner points sit at 40% of the outer radius, which sets how deep the star's notches
        // are.
        float c = size / 2, outer = size / 2, inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points every 36 degrees, starting straight up; even points are tips, odd points
            // are notches.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = c + (float) (r * Math.cos(angle)), y = c + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the bar only displays and leaves touches to the default handling.
        if (onRatingChangeListener == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Keeps scrolling parents from stealing the drag until the finger lifts.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            float cell = starSize() + gap;
            // The star under the finger counts as chosen: 10 px into the first cell of 44 px gives
            // ceil(0.23) = 1; left of the stars gives 0.
            int count = (int) Math.ceil((event.getX() - getPaddingLeft()) / cell);
            // Clamps to 0 to 5, so dragging past the last star still gives 5.
            count = Math.max(0, Math.min(COUNT, count));
            // Reports only when the count changes, so moving within one star does not repeat the
            // callback.
            if (count != star) {
                setStar(count);
                onRatingChangeListener.onRatingChange(count);
            }
        }
        return true;
    }
}
