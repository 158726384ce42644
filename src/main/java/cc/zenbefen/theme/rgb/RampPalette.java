package cc.zenbefen.theme.rgb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.material.color.MaterialColors;

import app.res3.ThemeAttrs;

/**
 * One fixed white (a white-only light): the wheel is a disc of that white, no hue can be picked,
 * and only its brightness ramps.
 */
class RampPalette extends NeutralColorPalette {
    private final int white;
    private final Paint wheelPaint;

    RampPalette(int white) {
        this.white = white;
        this.wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.wheelPaint.setStyle(Paint.Style.FILL);
        this.wheelPaint.setColor(white);
    }

    /** The theme's white for white-only controls, plain white when the theme sets none. */
    RampPalette(Context context) {
        this(MaterialColors.getColor(context, ThemeAttrs.whiteButtonControllerColor, Color.WHITE));
    }

    @Override
    public int colorAtAngle(float angle) {
        return this.white;
    }

    @Override
    public float angleForColor(int color) {
        // The handle is never shown; it rests at the top.
        return -1.5707964F;
    }

    @Override
    public void drawWheel(Canvas canvas, RectF bounds) {
        canvas.drawOval(bounds, this.wheelPaint);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void applyCenterColor(Paint paint, int color) {
        paint.setColor(this.white);
    }

    @Override
    public void applyBrightnessColors(Paint centerPaint, Paint handlePaint, int color, int brightness) {
        centerPaint.setColor(this.white);
        handlePaint.setColor(RgbBrightness.dim(this.white, brightness));
    }
}
