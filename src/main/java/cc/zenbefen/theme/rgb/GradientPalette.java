package cc.zenbefen.theme.rgb;

import androidx.core.graphics.ColorUtils;

/**
 * Animation with colour: the five dots show the animation's colours in turn, blending smoothly
 * from one to the next around the wheel. Until colours are set the dots show the hue wheel.
 */
class GradientPalette extends ColorWheelPalette implements MultiColorRgbPalette {

    GradientPalette(int neutralColor, int primaryColor) {
        super(primaryColor, neutralColor);
    }

    @Override
    public void setColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        // Stops at the dots in sweep order (fractions 0.15, 0.35, 0.55, 0.75, 0.95 hold dots 3, 2,
        // 1, 0, 4), closed at 0 and 1 by the blend between dot 4 and dot 3.
        int[] stopColors = new int[7];
        float[] positions = new float[7];
        int stop = 1;
        for (int index = 3; index != 4; index = (index + 4) % 5) {
            stopColors[stop] = colors[index % colors.length];
            positions[stop] = dotFraction(index);
            stop++;
        }
        stopColors[stop] = colors[4 % colors.length];
        positions[stop] = dotFraction(4);
        int seam = ColorUtils.blendARGB(stopColors[5], stopColors[1], (1.0F - positions[5]) / (1.0F - positions[5] + positions[1]));
        stopColors[0] = seam;
        stopColors[6] = seam;
        positions[0] = 0.0F;
        positions[6] = 1.0F;
        setSweepColors(stopColors, positions);
    }
}
