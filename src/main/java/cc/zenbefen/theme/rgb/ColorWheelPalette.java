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

/**
 * Wheel palette that draws five dots and masks a sweep gradient onto them.
 */
abstract class ColorWheelPalette implements WheelPalette {
    private final Paint dotPaint;
    private final Paint sweepPaint;
    private final float[] dotX = new float[5];
    private final float[] dotY = new float[5];
    private int cachedSize = 0;
    private final PorterDuffColorFilter primaryFilter;
    private final PorterDuffColorFilter secondaryFilter;

    ColorWheelPalette(int color, int dimmedColor) {
        this.primaryFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        this.secondaryFilter = new PorterDuffColorFilter(dimmedColor, PorterDuff.Mode.SRC_ATOP);
        this.sweepPaint = new Paint(1);
        ColorWheel colorWheel = new ColorWheel();
        this.sweepPaint.setShader(new SweepGradient((float)0, (float)0, colorWheel.getColors(), (float[])null));
        this.sweepPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.sweepPaint.setStyle(Paint.Style.FILL);
        this.dotPaint = new Paint(1);
        this.dotPaint.setColor(-65536);
        this.dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public float getDimFactor() {
        // A lower factor than NeutralColorPalette's 0.5.
        return 0.3F;
    }

    @Override
    public boolean isEnabledAt(int index) {
        return RgbPaletteFactory.isEnabledAt(this, index);
    }

    @Override
    public void applyDisabledColors(Paint paint, Paint secondPaint, int first, int second) {
        paint.setColor(-3355444);
        secondPaint.setColor(-3355444);
    }

    @Override
    public void applyEnabledColor(Paint paint, int index) {
        paint.setColor(-1);
    }

    @Override
    public boolean isActive() {
        // Always false, because isAnimating returns false for every palette.
        return RgbAnimationUtils.isAnimating(this);
    }

    @Override
    public float getStartAngle(int index) {
        // Same start angle for every index.
        return -1.5707964F;
    }

    @Override
    public void applyPaintFilter(Paint paint, int index) {
        ColorFilter currentFilter = paint.getColorFilter();
        // Compared by identity, so the same filter instance is never set twice.
        if (currentFilter != this.primaryFilter) {
            paint.setColorFilter(this.primaryFilter);
        }

    }

    @Override
    public void drawDots(Canvas canvas, RectF bounds) {
        // Example: bounds of 140 give dotRadius 20 and innerOffset 40, so each dot reaches 60,
        // inside the 70 half-size.
        int baseSize = (int)Math.min(bounds.width(), bounds.height());
        float dotRadius = (float)baseSize / 7.0F;
        float innerOffset = (float)baseSize / 2.0F - 3.0F * dotRadius / 2.0F;
        // five dots evenly spread around the circle, recomputed only when the size changes
        if (this.cachedSize != baseSize) {
            for(int index = 0; index < 5; ++index) {
                // The first dot sits at the top, at pi/2, and the angle advances by 2*pi/5 per
                // dot. Sine is negated because canvas y grows downward.
                double angle = 1.5707963267948966 + 1.2566370614359172 * index;
                this.dotX[index] = (float)(Math.cos(angle) * (double)innerOffset);
                this.dotY[index] = (float)(-(Math.sin(angle) * (double)innerOffset));
            }

            // A size of 0 leaves the arrays zeroed, which matches innerOffset 0.
            this.cachedSize = baseSize;
        }

        for(int dotIndex = 0; dotIndex < 5; ++dotIndex) {
            canvas.drawCircle(this.dotX[dotIndex], this.dotY[dotIndex], dotRadius, this.dotPaint);
        }

        // Drawn last because SRC_IN keeps the gradient only where the dots already cover the
        // canvas; drawing it first would lose the mask.
        canvas.drawOval(bounds, this.sweepPaint);
    }

    @Override
    public void applyTint(Drawable drawable, int index, boolean flag) {
        ColorFilter currentFilter = drawable.getColorFilter();
        // Identity check avoids resetting the same filter on every call.
        if (currentFilter != this.secondaryFilter) {
            drawable.setColorFilter(this.secondaryFilter);
        }

    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
