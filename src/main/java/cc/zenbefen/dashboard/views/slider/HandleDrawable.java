/*
 * Draws a slider thumb as two concentric filled circles centred in the bounds. Colour, alpha and
 * colour-filter changes are applied to both paints, and each one requests a redraw through
 * invalidateSelf.
 */
package cc.zenbefen.dashboard.views.slider;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The slider's thumb: a round handle filling the bounds, with a smaller circle of its own colour
 * in the middle. The outline is the handle's circle, so the thumb's shadow is round.
 */
public class HandleDrawable extends Drawable {

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int circleRadius;

    public HandleDrawable(int circleRadius) {
        // A negative radius is stored as 0, and draw then skips the inner circle.
        this.circleRadius = Math.max(circleRadius, 0);
        handlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        handlePaint.setColor(color);
        invalidateSelf();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The smaller side sets the radius, so non-square bounds still give a circle. Example: 40
        // by 30 gives 15.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(cx, cy, radius, handlePaint);
        if (circleRadius > 0) {
            // Capped at the handle radius so the inner circle never extends past the handle.
            canvas.drawCircle(cx, cy, Math.min(circleRadius, radius), circlePaint);
        }
    }

    @Override
    public void getOutline(Outline outline) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        // Example: bounds 0..40 by 0..30 give size 30 and an oval spanning 5..35 by 0..30.
        int left = bounds.centerX() - size / 2;
        int top = bounds.centerY() - size / 2;
        outline.setOval(left, top, left + size, top + size);
    }

    @Override
    public void setAlpha(int alpha) {
        handlePaint.setAlpha(alpha);
        circlePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        handlePaint.setColorFilter(colorFilter);
        circlePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the circle is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
