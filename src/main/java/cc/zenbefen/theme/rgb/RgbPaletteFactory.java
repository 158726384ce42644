/*
 * Creates RGB palettes by mode, and answers availability and per-index checks that ignore their
 * arguments and always return true.
 */
package cc.zenbefen.theme.rgb;

import android.content.Context;

import com.google.android.material.color.MaterialColors;
import app.res3.ThemeAttrs;

public abstract class RgbPaletteFactory {

    public static boolean isAvailable(RgbPalette palette) {
        return true;
    }

    public static boolean isEnabledAt(RgbPalette palette, int index) {
        return true;
    }

    /**
     * Builds a ramp palette directly from the given neutral colour, without a theme.
     */
    public static RgbPalette createPalette(int neutralColor) {
        return new RampPalette(neutralColor);
    }

    /**
     * Mode 1 gives a solid palette and mode 2 a ramp read from the theme. Modes 3 and 4 give
     * gradient and gauge palettes seeded with three fixed colours, and anything else, including 0,
     * gives a fallback palette.
     */
    public static RgbPalette createPaletteFromTheme(int mode, Context context) {

        switch (mode) {
            case 1:
                return new SolidPalette();
            case 2:
                return new RampPalette(context);
            case 3:
                // The theme colours fall back to the given defaults when the attribute does not
                // resolve.
                GradientPalette gradientWheel = new GradientPalette(MaterialColors.getColor(context, ThemeAttrs.neutralColorAttr, -12303292), MaterialColors.getColor(context, ThemeAttrs.primaryColorAttr, -16776961));
                gradientWheel.setColors(new int[]{-16711936, -256, -65536});
                return gradientWheel;
            case 4:
                GaugePalette gaugeWheel = new GaugePalette(MaterialColors.getColor(context, ThemeAttrs.neutralColorAttr, -12303292), MaterialColors.getColor(context, ThemeAttrs.primaryColorAttr, -16776961));
                gaugeWheel.setColors(new int[]{-16711936, -256, -65536});
                return gaugeWheel;
            default:
                return new FallbackPalette();
        }
    }
}
