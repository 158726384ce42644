/*
 * Draws a circular gauge: a full ring in the theme's track color under a progress arc in a
 * caller-set color, both with a fixed 4 dp stroke. onBoundsChange fits the ring into the bounds
 * and stores its box and circle values, draw reads them, setProgressArc sets the filled length,
 * and getOutline reports an oval matching the ring's outer edge.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res3.ThemeAttrs;
import app.util2.DeviceUtils;

class RadialGaugeProgressDrawable extends Drawable {

    /**
     * 180 degrees is the 9 o'clock point and the arc grows clockwise from there, so the starting
     * progressArc of 180 fills the upper half, over the top to 3 o'clock.
     */
    static final int START_ANGLE = 180;

    private final RectF arcRect = new RectF();
    private final Paint paintBackground;
    private final Paint paintProgress;
    private final int strokeWidth;

    private float circleX;
    private float circleY;
    private float circleRadius;

    private float progressArc;

    public RadialGaugeProgressDrawable(Context context) {
        strokeWidth = DeviceUtils.dpToPxInt(4.0F, context);

        paintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBackground.setStrokeCap(Paint.Cap.ROUND);
        paintBackground.setStrokeJoin(Paint.Join.ROUND);
        paintBackground.setStyle(Paint.Style.STROKE);
        paintBackground.setStrokeWidth(strokeWidth);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(ThemeAttrs.gaugeTrackColor, typedValue, true);
        paintBackground.setColor(typedValue.data);

        paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintProgress.setStrokeCap(Paint.Cap.ROUND);
        paintProgress.setStrokeJoin(Paint.Join.ROUND);
        paintProgress.setStyle(Paint.Style.STROKE);
        paintProgress.setStrokeWidth(strokeWidth);

        progressArc = 180;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawCircle(circleX, circleY, circleRadius, paintBackground);

        // A zero or negative arc draws nothing, leaving only the ring.
        if (Float.compare(progressArc, 0) > 0) {
            canvas.drawArc(arcRect, START_ANGLE, progressArc, false, paintProgress);
        }
    }

    @Override
    public void getOutline(@NonNull Outline outline) {
        // The outline follows the stroke's outer edge, so the whole stroke lies inside it.
        float half = strokeWidth / 2f;
        // Rounding left and top down and right and bottom up keeps this true when the stroke edge
        // falls between pixels.
        outline.setOval((int) Math.floor(arcRect.left - half), (int) Math.floor(arcRect.top - half),
                (int) Math.ceil(arcRect.right + half), (int) Math.ceil(arcRect.bottom + half));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int w = bounds.width();
        int h = bounds.height();

        int diameter = Math.min(w, h);

        // The stroke is centred on the path, so shrinking the diameter by one stroke width keeps
        // the ring inside the bounds; for 100 by 80 and an 8-pixel stroke the box starts at (14,
        // 4) with radius 36, so the ring's top edge touches 0. Only the size is used, so the box
        // is relative to the drawable's own origin.
        int actualDiameter = diameter - strokeWidth;
        arcRect.left = (w - actualDiameter) / 2f;
        arcRect.right = arcRect.left + actualDiameter;
        arcRect.top = (h - actualDiameter) / 2f;
        arcRect.bottom = arcRect.top + actualDiameter;
        circleX = arcRect.centerX();
        circleY = arcRect.centerY();
        circleRadius = actualDiameter / 2f;
    }

    @Override
    public void setAlpha(int alpha) {
        paintBackground.setAlpha(alpha);
        paintProgress.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paintBackground.setColorFilter(colorFilter);
        paintProgress.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public void setProgressArc(float progressArc) {
        this.progressArc = progressArc;
        invalidateSelf();
    }

    public void setProgressColor(@ColorInt int color) {
        if (paintProgress.getColor() != color) {
            paintProgress.setColor(color);
            invalidateSelf();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
