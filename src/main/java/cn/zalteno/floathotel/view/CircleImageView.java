/*
 * Shows a centre-cropped image cut to a circle. onDraw lets ImageView draw into an offscreen
 * layer, then erases everything outside the largest circle that fits the view before the layer is
 * merged back.
 */
package cn.zalteno.floathotel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is cut to a circle (round avatar).
 */
public class CircleImageView extends ImageView {
    /**
     * Its clear mode erases pixels instead of painting them.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Drawing into a separate layer means the clear only removes the image's pixels, not the
        // background already drawn behind the view.
        int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // clear everything outside the circle
        path.reset();
        // Radius is half the shorter side: a 100 by 80 view gets a circle of radius 40 centred at
        // (50, 40).
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // The inverse fill covers the area outside the circle, which is what gets cleared.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(layer);
    }
}
