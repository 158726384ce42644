/*
 * Hue picking for the default colour light is delegated to one ColorWheel, which supplies the
 * colours of the drawn sweep and converts between handle angle and colour, so the wheel and the
 * picked colour agree. The centre, arc and brightness centre show the picked colour as it is, the
 * brightness handle shows it dimmed through RgbBrightness, and the icon is tinted by the colour's
 * luminance.
 */
package cc.zenbefen.theme.rgb;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

import ui.colorwheel.ColorWheel;

/**
 * Colour light, the default: the full hue wheel; the handle angle is the hue.
 */
class FallbackPalette implements RgbPalette {
    private final ColorWheel colorWheel = new ColorWheel();
    private final Paint wheelPaint;

    FallbackPalette() {
        this.wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.wheelPaint.setStyle(Paint.Style.FILL);
        // The sweep is centred on the origin, so drawWheel lines the hues up around bounds only
        // when the caller has moved the canvas origin to the wheel's centre.
        this.wheelPaint.setShader(new SweepGradient(0.0F, 0.0F, this.colorWheel.getColors(), null));
    }

    @Override
    public int colorAtAngle(float angle) {
        return this.colorWheel.colorAt(angle);
    }

    @Override
    public float angleForColor(int color) {
        return this.colorWheel.hueRadians(color);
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
    public boolean isHollow() {
        return false;
    }

    @Override
    public boolean isAdjustable(int color) {
        return RgbPaletteFactory.isEnabledAt(this, color);
    }

    @Override
    public float getInactiveWheelAlpha() {
        return 0.5F;
    }

    @Override
    public void tintIcon(Drawable drawable, int color, boolean selected) {
        // The icon sits on the centre disc of the picked colour: dark on light colours, white
        // on dark ones.
        int tint = ColorUtils.calculateLuminance(color) > 0.5 ? 0xFF444444 : Color.WHITE;
        // SRC_ATOP paints the tint only over the icon's own pixels, so a yellow centre (luminance
        // about 0.93) gets dark grey and a blue one (about 0.07) gets white.
        drawable.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public void applyCenterColor(Paint paint, int color) {
        paint.setColor(color);
    }

    @Override
    public void applyArcColor(Paint paint, int color) {
        paint.setColor(color);
    }

    @Override
    public void applyBrightnessColors(Paint centerPaint, Paint handlePaint, int color, int brightness) {
        centerPaint.setColor(color);
        // At brightness 5000 a full red keeps its hue but its HSV value is halved, so the handle
        // shows a darker red while the centre stays full red.
        handlePaint.setColor(RgbBrightness.dim(color, brightness));
    }
}
