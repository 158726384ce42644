/*
 * Base wheel palette that draws five dots on a circle and colours them with a sweep gradient. The
 * gradient is built from ColorWheel's colours unless setSweepColors replaces it. Arcs and icons
 * are tinted with two fixed SRC_ATOP filters made from the constructor colours. Most other hooks
 * return fixed answers: not enabled, an inactive alpha of 0.3, a start angle at the top, and
 * colours that ignore their arguments.
 */
package cc.zenbefen.theme.rgb;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import ui.colorwheel.ColorWheel;

abstract class ColorWheelPalette implements RgbPalette {
    private final Paint dotPaint;
    private final Paint sweepPaint;
    private final float[] dotX = new float[5];
    private final float[] dotY = new float[5];
    /**
     * Size that the cached dot positions belong to; drawWheel recomputes them whenever the
     * truncated size differs.
     */
    private int cachedSize = 0;
    private final ColorWheel colorWheel = new ColorWheel();
    private final PorterDuffColorFilter primaryFilter;
    private final PorterDuffColorFilter secondaryFilter;

    ColorWheelPalette(int color, int dimmedColor) {
        this.primaryFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        this.secondaryFilter = new PorterDuffColorFilter(dimmedColor, PorterDuff.Mode.SRC_ATOP);
        this.sweepPaint = new Paint(1);
        this.sweepPaint.setShader(new SweepGradient((float)0, (float)0, this.colorWheel.getColors(), (float[])null));
        // SRC_IN keeps the gradient only where the canvas already has alpha, which is how the dots
        // act as a mask.
        this.sweepPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.sweepPaint.setStyle(Paint.Style.FILL);
        this.dotPaint = new Paint(1);
        // This colour never shows: SRC_IN replaces it with the gradient and keeps only the dots'
        // coverage.
        this.dotPaint.setColor(-65536);
        this.dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public int colorAtAngle(float angle) {
        return this.colorWheel.colorAt(angle);
    }

    /**
     * Where dot {@code index} sits on the sweep, as a fraction of a clockwise turn from the right:
     * dot 0 at the top (0.75), the others 72 degrees apart counter-clockwise (0.55, 0.35, 0.15,
     * 0.95).
     */
    static float dotFraction(int index) {
        // Java's % keeps the sign of the dividend, so the +360 step lifts negatives: index 4 gives
        // -18, then 342, then 0.95.
        int degrees = ((270 - 72 * index) % 360 + 360) % 360;
        return degrees / 360.0F;
    }

    /**
     * Replaces the gradient that colours the dots; the sweep starts at the right (0 rad) and runs
     * clockwise.
     */
    protected void setSweepColors(int[] colors, float[] positions) {
        this.sweepPaint.setShader(new SweepGradient(0.0F, 0.0F, colors, positions));
    }

    public void setAlpha(int alpha) {
        // The dots are only a mask, so the gradient's alpha alone sets the drawn opacity.
        this.sweepPaint.setAlpha(alpha);
    }

    @Override
    public float getInactiveWheelAlpha() {
        return 0.3F;
    }

    @Override
    public boolean isAdjustable(int color) {
        return RgbPaletteFactory.isEnabledAt(this, color);
    }

    @Override
    public void applyBrightnessColors(Paint paint, Paint secondPaint, int color, int brightness) {
        // Both paints get the same fixed colour, whatever color and brightness are passed.
        paint.setColor(-3355444);
        secondPaint.setColor(-3355444);
    }

    @Override
    public void applyCenterColor(Paint paint, int color) {
        paint.setColor(-1);
    }

    @Override
    public boolean isHollow() {
        // RgbAnimationUtils.isAnimating returns false, so this palette is never hollow.
        return RgbAnimationUtils.isAnimating(this);
    }

    @Override
    public float angleForColor(int color) {
        // Same start angle for every colour: the handle rests at the top.
        return -1.5707964F;
    }

    @Override
    public void applyArcColor(Paint paint, int color) {
        ColorFilter currentFilter = paint.getColorFilter();
        // Compared by identity, so the filter is set only when a different one is in place.
        if (currentFilter != this.primaryFilter) {
            paint.setColorFilter(this.primaryFilter);
        }

    }

    @Override
    public void drawWheel(Canvas canvas, RectF bounds) {
        int baseSize = (int)Math.min(bounds.width(), bounds.height());
        // Example: a 140 x 140 box gives dotRadius 20 and innerOffset 70 - 30 = 40, so each dot's
        // outer edge sits 60 from the centre, 10 inside the wheel.
        float dotRadius = (float)baseSize / 7.0F;
        float innerOffset = (float)baseSize / 2.0F - 3.0F * dotRadius / 2.0F;
        // five dots evenly spread around the circle, recomputed only when the size changes
        if (this.cachedSize != baseSize) {
            for(int index = 0; index < 5; ++index) {
                // Starts at 90 degrees and steps by 72. With innerOffset 40, dot 0 lands at (0,
                // -40), the top, because y is negated for screen coordinates; later dots go
                // counter-clockwise.
                double angle = 1.5707963267948966 + 1.2566370614359172 * index;
                this.dotX[index] = (float)(Math.cos(angle) * (double)innerOffset);
                this.dotY[index] = (float)(-(Math.sin(angle) * (double)innerOffset));
            }

            this.cachedSize = baseSize;
        }

        for(int dotIndex = 0; dotIndex < 5; ++dotIndex) {
            canvas.drawCircle(this.dotX[dotIndex], this.dotY[dotIndex], dotRadius, this.dotPaint);
        }

        canvas.drawOval(bounds, this.sweepPaint);
    }

    @Override
    public void tintIcon(Drawable drawable, int color, boolean selected) {
        ColorFilter currentFilter = drawable.getColorFilter();
        // Same identity check as applyArcColor, using the secondary filter.
        if (currentFilter != this.secondaryFilter) {
            drawable.setColorFilter(this.secondaryFilter);
        }

    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
