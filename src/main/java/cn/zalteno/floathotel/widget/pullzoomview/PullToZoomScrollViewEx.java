/*
 * A ScrollView whose header grows as the user pulls down at the top and shrinks back when the
 * finger lifts. It builds its own tree: one vertical LinearLayout holding a FrameLayout header,
 * whose height is what a pull changes, with the zoom view behind the header view, then the
 * content. setHeaderLayoutParams sets the rest height and must come first; until then pulling does
 * nothing. onTouchEvent tracks finger travel through lastY, resizes the header through
 * setHeaderHeight, which also keeps zooming up to date, and on release runs a short animation back
 * to the rest height.
 */
package cn.zalteno.floathotel.widget.pullzoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView holding a header (with the zoom view behind it) above the content. Pulling down while at
 * the top stretches the header, and so the zoom view; letting go shrinks it back.
 * Its children come from the set...View methods, not from the layout.
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {
    /**
     * Only direct child of the ScrollView: the header container first, then the content.
     */
    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private View headerView;
    private View zoomView;
    /**
     * Rest height; 0 until set, and wrap_content or match_parent are negative, so pulling stays
     * off for them too.
     */
    private int headerHeight;
    /**
     * Y of the last event seen, so each move adds only its own distance.
     */
    private float lastY;
    private boolean zooming;
    private ValueAnimator restoreAnimator;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        headerContainer.addView(headerView);
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
        // Index 0 puts the zoom view under the header view, filling the container.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        rootContainer.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Size of the header at rest; its height is where zooming starts. */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
        // Recomputed on every change, so the shrink-back clears it once it reaches the rest
        // height.
        zooming = height > headerHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keeps lastY current while events pass through interception, so the first move handled
        // here gives a small dy, not the distance from an older touch.
        lastY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Only at the top of the scroll: a pull down starts zooming, and once zooming,
                // moves either way resize the header until it is back at rest.
                if (headerHeight > 0 && getScrollY() == 0 && (dy > 0 || zooming)) {
                    if (restoreAnimator != null) {
                        // A new drag takes over from a running shrink-back.
                        restoreAnimator.cancel();
                    }
                    int current = headerContainer.getLayoutParams().height;
                    // Half the finger travel, never below the rest height: a 40 px pull on a 300
                    // px header gives 320; then dragging up 100 gives 300, which ends zooming.
                    setHeaderHeight(Math.max(headerHeight, current + (int) (dy / 2)));
                    // Consumed, so the ScrollView does not also scroll with this move.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    // From the current height back to the rest height over 200 ms; every frame
                    // goes through setHeaderHeight.
                    restoreAnimator = ValueAnimator.ofInt(headerContainer.getLayoutParams().height, headerHeight);
                    restoreAnimator.setDuration(200);
                    restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setHeaderHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    restoreAnimator.start();
                }
                break;
        }
        // Down, up, cancel and moves that do not zoom still reach ScrollView, so normal scrolling
        // and flinging keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public View getZoomView() {
        return zoomView;
    }

    @Override
    public ScrollView getPullRootView() {
        return this;
    }

    @Override
    public void handleStyledAttributes(TypedArray handleAttrsArray) {
        // no styled attributes: everything is set in code
    }

    @Override
    public boolean isParallax() {
        // Fixed answers for this view: no parallax, zoom always on, header never hidden.
        return false;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return true;
    }

    @Override
    public boolean isHideHeader() {
        return false;
    }

    @Override
    public boolean isZooming() {
        return zooming;
    }
}
