/*
 * Chooses a color renderer for a ColorRamp by its mode, after setting the ramp's range to
 * startValue..endValue. It returns null for a null ramp, for fewer than two theme colors, and for
 * any mode other than SOLID, STEP_START and STEP_END, so callers must handle a missing renderer.
 */
package app.chart;

import cc.zenbefen.model.core.widget.displays.ColorRamp;
import cc.zenbefen.model.utils.widget.ColorRampExtKt;

public abstract class ColorRendererFactory {
    public static final ColorRampRenderer createRenderer(ColorRamp ramp, float startValue, float endValue, boolean lightTheme) {
        if (ramp == null || ramp.getThemeColors().length < 2) {
            return null;
        }
        // SOLID gets DefaultColors, and both step modes share EnhancedGaugeTheme; each receives
        // the ramp with its range set from startValue and endValue.
        if (ramp.getMode() == ColorRamp.RampMode.SOLID) {
            // withRange is applied to a new ColorRamp built from ramp, not to the ramp the caller
            // passed.
            ColorRamp colorRampWithMinMax = ColorRampExtKt.withRange(new ColorRamp(ramp), startValue, endValue);
            if (ramp.getThemeColors().length >= 2) {
                return new DefaultColors(colorRampWithMinMax, lightTheme);
            }
            return null;
        } else if (ramp.getMode() != ColorRamp.RampMode.STEP_START && ramp.getMode() != ColorRamp.RampMode.STEP_END) {
            return null;
        } else {
            ColorRamp colorRampWithMinMax2 = ColorRampExtKt.withRange(new ColorRamp(ramp), startValue, endValue);
            if (ramp.getThemeColors().length >= 2) {
                return new EnhancedGaugeTheme(colorRampWithMinMax2, lightTheme);
            }
            return null;
        }
    }
}
