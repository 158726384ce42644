/*
 * Paints a ring. The current palette fills a circle, an optional stroke outlines it, and a centre
 * circle in the tile colour (transparent by default) is drawn over the palette to leave a band.
 * onBoundsChange computes the radius, centre offset and palette rectangle from the smaller side
 * and the stroke width, and draw uses these values. setModeAndColors switches between two palette
 * implementations by mode, and the alpha from setAlpha is kept so that a new palette receives it
 * too.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class AnimationModeBackgroundDrawable extends Drawable {

    private RectF colorWheelRectangle = new RectF();
    private float wheelRadius;
    private float translationOffsetX;
    private float translationOffsetY;
    private Paint strokePaint;
    private AnimationPalette animationColorPalette;
    private final Paint cutPaint;
    /**
     * Radius of the centre circle; 0 means the default cutRadius, 11/12 of the wheel radius, is
     * used.
     */
    private float cutSize = 0f;
    private float cutRadius;
    private int animationMode;
    private Integer paletteAlpha;

    public AnimationModeBackgroundDrawable() {
        this.animationColorPalette = new Validator();
        this.animationMode = 0;
        this.cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cutPaint.setColor(Color.TRANSPARENT);
        this.cutPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // The origin moves to the horizontal centre and half the smaller side down, so the stroked
        // circle touches the top of the bounds and all drawing is around (0,0).
        int saveCount = canvas.save();
        canvas.translate(translationOffsetX, translationOffsetY);

        boolean hasStrokeColor = strokePaint != null;


        animationColorPalette.draw(canvas, colorWheelRectangle);

        if (hasStrokeColor) {
            canvas.drawCircle(0, 0, wheelRadius, strokePaint);
        }

        // The hole is drawn after the palette and the outer stroke so that it covers the middle of
        // the palette.
        if (cutSize == 0) {
            if (hasStrokeColor) {
                canvas.drawCircle(0, 0, cutRadius, strokePaint);
            }
            canvas.drawCircle(0, 0, cutRadius, cutPaint);
        } else {
            if (hasStrokeColor) {
                canvas.drawCircle(0, 0, cutSize, strokePaint);
            }
            canvas.drawCircle(0, 0, cutSize, cutPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        // Matches the palette rectangle, shifted into bounds coordinates.
        outline.setOval((int) (colorWheelRectangle.left + translationOffsetX), (int) (colorWheelRectangle.top + translationOffsetY), (int) (colorWheelRectangle.right + translationOffsetX), (int) (colorWheelRectangle.bottom + translationOffsetY));
        outline.setAlpha(0.0f);
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        int min = Math.min(rect.width(), rect.height());
        // The stroke width is read only here, so setStrokeColor has to be called before the bounds
        // are set for the ring to fit inside them.
        float strokeWidth = strokePaint == null ? 0.0f : strokePaint.getStrokeWidth();
        // Example: 200x240 bounds with stroke 4 give radius 98, offsets (100, 100), a palette rect
        // of ±96 and a hole of about 89.8.
        wheelRadius = (((float) min) - strokeWidth) / 2.0f;
        translationOffsetX = rect.width() / 2f;
        translationOffsetY = wheelRadius + strokeWidth / 2.0f;
        colorWheelRectangle.set((-wheelRadius) + strokeWidth / 2.0f, (-wheelRadius) + strokeWidth / 2.0f, wheelRadius - (strokeWidth / 2.0f), wheelRadius - (strokeWidth / 2.0f));
        cutRadius = wheelRadius * 11f / 12f;
    }

    @Override
    public void setAlpha(int i) {
        paletteAlpha = i;
        animationColorPalette.setAlpha(i);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    public void setCutSize(float size) {
        // Takes a diameter and stores the radius.
        cutSize = size / 2f;
        invalidateSelf();
    }

    public void setModeAndColors(int mode, int[] colors) {
        // Mode 0 uses Validator and any other mode uses GradientPalette. The palette is replaced
        // only when the mode changes, and the saved alpha, which stays null until setAlpha runs,
        // is re-applied to the new palette.
        if (animationMode != mode) {
            animationColorPalette = mode == 0
                    ? new Validator() : new GradientPalette();
            animationMode = mode;
            if (paletteAlpha != null) {
                animationColorPalette.setAlpha(paletteAlpha);
            }
        }
        animationColorPalette.setColors(colors);
        invalidateSelf();
    }

    public void setStrokeColor(int color, int width) {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(width);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setTileColor(int color) {
        cutPaint.setColor(color);
        invalidateSelf();
    }
}
