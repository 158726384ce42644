/*
 * Draws a circular wheel for an animation mode. A palette fills the wheel, an optional stroke
 * outlines it, and an inner disc in the tile colour covers its centre. onBoundsChange derives the
 * radii, centre and wheel rectangle that draw() and getOutline() read. setModeAndColors swaps
 * between a gradient palette (mode 0) and a gauge palette (any other mode) while keeping the last
 * alpha set.
 */
package cc.zenbefen.theme.rgb;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class AnimationModeBackgroundDrawable extends Drawable {
    private final int neutralColor;
    private final int primaryColor;
    private Paint strokePaint;
    private int animationMode;
    private MultiColorRgbPalette animationColorPalette;
    private final Paint cutPaint;
    private final RectF colorWheelRectangle = new RectF();
    private float translationOffsetX;
    private float translationOffsetY;
    private float wheelRadius;
    private float cutRadius;
    /**
     * Radius of the centre disc after halving the diameter passed in; 0 means use cutRadius
     * instead.
     */
    private float cutSize = 0;
    /**
     * Null until setAlpha is called, so a new palette keeps its own alpha until then.
     */
    private Integer paletteAlpha;

    public AnimationModeBackgroundDrawable(int neutralColor, int primaryColor) {
        this.animationColorPalette = new GradientPalette(neutralColor, primaryColor);
        this.animationMode = 0;
        this.neutralColor = neutralColor;
        this.primaryColor = primaryColor;
        // Anti-aliased fill that starts transparent, so the centre shows through until
        // setTileColor is called.
        this.cutPaint = new Paint(1);
        this.cutPaint.setColor(0);
        this.cutPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        // Moves the origin to the wheel's centre, so every circle below is drawn at (0, 0).
        canvas.translate(this.translationOffsetX, this.translationOffsetY);
        boolean needStroke = this.strokePaint != null;
        this.animationColorPalette.drawWheel(canvas, this.colorWheelRectangle);
        if (needStroke) {
            canvas.drawCircle(0.0F, 0.0F, this.wheelRadius, this.strokePaint);
        }
        if (this.cutSize == 0.0F) {
            if (needStroke) {
                canvas.drawCircle(0.0F, 0.0F, this.cutRadius, this.strokePaint);
            }
            // Painted after the wheel and the ring, so it covers the palette's centre.
            canvas.drawCircle(0.0F, 0.0F, this.cutRadius, this.cutPaint);
        } else {
            if (needStroke) {
                canvas.drawCircle(0.0F, 0.0F, this.cutSize, this.strokePaint);
            }
            canvas.drawCircle(0.0F, 0.0F, this.cutSize, this.cutPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paletteAlpha = alpha;
        this.animationColorPalette.setAlpha(alpha);
        this.invalidateSelf();
    }

    public void setTileColor(int color) {
        this.cutPaint.setColor(color);
        this.invalidateSelf();
    }

    /**
     * The width reaches wheelRadius and the wheel rectangle only at the next onBoundsChange, and
     * no redraw is requested here, so set it before the bounds are applied.
     */
    public void setStrokeColor(int color, int width) {
        this.strokePaint = new Paint(1);
        this.strokePaint.setColor(color);
        this.strokePaint.setStrokeWidth((float)width);
        this.strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int dimension = Math.min(bounds.width(), bounds.height());
        float strokeWidth = this.strokePaint == null ? 0.0F : this.strokePaint.getStrokeWidth();
        // Example: bounds 100 x 120 with stroke width 4 give dimension 100, wheelRadius 48, centre
        // (50, 50), a wheel rectangle from -46 to 46 and cutRadius 44; the stroke at radius 48
        // then spans 46 to 50, inside the bounds.
        this.wheelRadius = ((float)dimension - strokeWidth) / 2.0F;
        this.translationOffsetX = (float)bounds.width() / 2.0F;
        // Centre sits half the dimension below the top rather than at half the height, so a taller
        // bounds leaves space below the wheel.
        this.translationOffsetY = this.wheelRadius + strokeWidth / 2.0F;
        this.colorWheelRectangle.set(-this.wheelRadius + strokeWidth / 2.0F, -this.wheelRadius + strokeWidth / 2.0F, this.wheelRadius - strokeWidth / 2.0F, this.wheelRadius - strokeWidth / 2.0F);
        this.cutRadius = this.wheelRadius * 11.0F / 12.0F;
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setOval((int)(this.colorWheelRectangle.left + this.translationOffsetX), (int)(this.colorWheelRectangle.top + this.translationOffsetY), (int)(this.colorWheelRectangle.right + this.translationOffsetX), (int)(this.colorWheelRectangle.bottom + this.translationOffsetY));
        // Zero alpha marks the oval as not guaranteed opaque.
        outline.setAlpha(0.0F);
    }

    public void setModeAndColors(int mode, int[] colorArray) {
        // The palette is rebuilt only when the mode changes: going from 0 to 3 creates a gauge
        // palette, while going from 3 to 4 keeps it and only replaces its colours.
        if (this.animationMode != mode) {
            this.animationColorPalette = mode == 0 ? new GradientPalette(this.neutralColor, this.primaryColor) : new GaugePalette(this.neutralColor, this.primaryColor);
            this.animationMode = mode;
            if (this.paletteAlpha != null) {
                this.animationColorPalette.setAlpha(this.paletteAlpha);
            }
        }

        this.animationColorPalette.setColors(colorArray);
        this.invalidateSelf();
    }

    public void setCutSize(float cutSize) {
        // Takes a diameter: 30 gives a disc of radius 15, and 0 falls back to cutRadius.
        this.cutSize = cutSize / 2.0F;
        this.invalidateSelf();
    }
}
