package cc.zenbefen.theme.rgb;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Colour model of an RGB light control: draws its wheel and answers which colour a handle angle
 * picks, how the centre, brightness handle and icon are coloured, and whether a hue can be picked
 * at all. Angles are radians in screen coordinates (y down), as {@code Math.atan2} gives them.
 */
public interface RgbPalette {

    int colorAtAngle(float angle);

    float angleForColor(int color);

    void drawWheel(Canvas canvas, RectF bounds);

    /** Whether a hue handle is shown and can be dragged. */
    boolean isEnabled();

    /** Whether a swatch of this palette is drawn as an outlined ring. */
    boolean isHollow();

    /** Whether the handles are drawn for this colour. */
    boolean isAdjustable(int color);

    /** Wheel opacity (0..1) while the control is not selected. */
    float getInactiveWheelAlpha();

    void tintIcon(Drawable drawable, int color, boolean selected);

    void applyCenterColor(Paint paint, int color);

    void applyArcColor(Paint paint, int color);

    /** brightness runs from 0 to 10000. */
    void applyBrightnessColors(Paint centerPaint, Paint handlePaint, int color, int brightness);
}
