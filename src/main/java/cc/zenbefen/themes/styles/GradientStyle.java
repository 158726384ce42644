/*
 * Describes a gradient as theme color indices plus an angle, and builds a linear rectangle
 * GradientDrawable from them through an AppTheme.
 */
package cc.zenbefen.themes.styles;

import android.graphics.drawable.GradientDrawable;

import cc.zenbefen.themes.AppTheme;

public class GradientStyle {

    private int[] colors;
    private int angle;

    public GradientStyle() {
    }

    /**
     * Each index goes through appTheme.parseColor(int), so {2, 5} runs from colors[2] at the top
     * to colors[5] at the bottom. Orientation is fixed and angle is not read here; with null
     * colors, no colors are set.
     */
    public GradientDrawable createBackgroundDrawable(AppTheme appTheme) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        if (colors != null) {
            int[] colorsArray = new int[colors.length];
            int i = 0;
            for (int colorCode : colors) {
                colorsArray[i++] = appTheme.parseColor(colorCode);
            }
            gradientDrawable.setColors(colorsArray);
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        }

        return gradientDrawable;
    }

    public int getAngle() {
        return angle;
    }

    public int[] getColors() {
        return colors;
    }

}
