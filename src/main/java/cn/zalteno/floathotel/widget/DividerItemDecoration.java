/*
 * Draws a 1 px grey line after every item of a RecyclerView except the last. getItemOffsets
 * reserves that pixel below each row (or right of each column), and onDraw paints it in the
 * reserved space. The orientation value is compared with LinearLayoutManager.VERTICAL; any other
 * value gives vertical lines between columns.
 */
package cn.zalteno.floathotel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 1px grey line between the rows of a list (orientation 1 = vertical list, 0 = horizontal).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(0xFFE5E5E5);
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the adapter position and the state's item count, so the last item of the data gets
        // no divider.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            // The last item reserves no space, so the list ends without a trailing line.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Space for the divider under each row; onDraw paints exactly this pixel.
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adding the translation keeps the line under its row while the row animates.
                float top = child.getBottom() + lp.bottomMargin + child.getTranslationY();
                // The line spans the list's width inside its horizontal padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + 1, paint);
            } else {
                // Horizontal lists draw a vertical line to the right of each column, inside the
                // vertical padding.
                float left = child.getRight() + lp.rightMargin + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop(), left + 1, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
