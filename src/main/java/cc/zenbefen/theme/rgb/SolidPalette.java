package cc.zenbefen.theme.rgb;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import androidx.core.graphics.ColorUtils;

/**
 * White light: the wheel runs from warm white at the top to cool white at the bottom, the same on
 * both sides, so the hue handle picks a colour temperature.
 */
class SolidPalette extends NeutralColorPalette {
    private static final int WARM_WHITE = 0xFFFFA957;
    private static final int COOL_WHITE = 0xFFC9DAFF;
    private static final int SAMPLES = 12;

    private final Paint wheelPaint;

    SolidPalette() {
        // Sampled every 30 degrees clockwise from the right; the last sample closes the turn.
        int[] colors = new int[SAMPLES + 1];
        for (int index = 0; index <= SAMPLES; index++) {
            colors[index] = colorAtAngle((float) (2.0 * Math.PI * index / SAMPLES));
        }
        this.wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.wheelPaint.setStyle(Paint.Style.FILL);
        this.wheelPaint.setShader(new SweepGradient(0.0F, 0.0F, colors, null));
    }

    @Override
    public int colorAtAngle(float angle) {
        // sin is -1 at the top (y grows downward) and 1 at the bottom.
        float coolness = (float) ((1.0 + Math.sin(angle)) / 2.0);
        return ColorUtils.blendARGB(WARM_WHITE, COOL_WHITE, coolness);
    }

    @Override
    public float angleForColor(int color) {
        // Projects the colour onto the warm-to-cool line and answers the right-hand angle.
        float dr = Color.red(COOL_WHITE) - Color.red(WARM_WHITE);
        float dg = Color.green(COOL_WHITE) - Color.green(WARM_WHITE);
        float db = Color.blue(COOL_WHITE) - Color.blue(WARM_WHITE);
        float dot = (Color.red(color) - Color.red(WARM_WHITE)) * dr
                + (Color.green(color) - Color.green(WARM_WHITE)) * dg
                + (Color.blue(color) - Color.blue(WARM_WHITE)) * db;
        float coolness = Math.max(0.0F, Math.min(1.0F, dot / (dr * dr + dg * dg + db * db)));
        return (float) Math.asin(2.0F * coolness - 1.0F);
    }

    @Override
    public void drawWheel(Canvas canvas, RectF bounds) {
        canvas.drawOval(bounds, this.wheelPaint);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void applyCenterColor(Paint paint, int color) {
        paint.setColor(color);
    }

    @Override
    public void applyBrightnessColors(Paint centerPaint, Paint handlePaint, int color, int brightness) {
        centerPaint.setColor(color);
        handlePaint.setColor(RgbBrightness.dim(color, brightness));
    }
}
