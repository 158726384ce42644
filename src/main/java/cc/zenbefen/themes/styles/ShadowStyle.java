/*
 * Converts a shadow's dip radius, color and alpha into pixel values and Paint shadow settings;
 * radius and alpha both start at 0.
 */
package cc.zenbefen.themes.styles;

import android.content.Context;
import android.graphics.Paint;

import cc.zenbefen.themes.AppTheme;

public final class ShadowStyle {

    private int color;
    private int radius = 0;
    private float alpha = 0.0f;

    /**
     * The offset is fixed at 0 horizontally and 4 px down. For example, a radius of 8 dip at
     * density 2 gives a 16 px blur.
     */
    public void applyToPaint(Paint paint, AppTheme appTheme, Context context) {
        paint.setShadowLayer(
                TextStyle.calculateDipToPixel(radius, context),
                0.0f, 4f, appTheme.parseColor(color, alpha));
    }

    public float getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    /**
     * Three quarters of the pixel radius, truncated to an int: 16 px gives 12.
     */
    public int getElevation(Context context) {
        return (int) (TextStyle.calculateDipToPixel(radius, context) * 3 / 4);
    }

    public int getRadius() {
        return radius;
    }

    public int getColor(AppTheme appTheme) {
        return appTheme.parseColor(color, alpha);
    }

    public int getRadius(Context context) {
        return (int) TextStyle.calculateDipToPixel(radius, context);
    }

}
