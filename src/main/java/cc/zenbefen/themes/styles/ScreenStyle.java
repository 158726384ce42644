/*
 * Base for screen styles: a background is either a named gradient looked up in AppTheme or a plain
 * color, and both theme-aware accessors prefer the gradient whenever its name resolves.
 */
package cc.zenbefen.themes.styles;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import cc.zenbefen.themes.AppTheme;

public class ScreenStyle {

    protected String backgroundGradient;
    protected int backgroundColor;

    /**
     * Falls back to backgroundColor when the gradient name is null, is unknown to the theme, or
     * has no color array; otherwise the first gradient color stands in as a single color.
     */
    public int getBackgroundColor(AppTheme appTheme) {
        if (backgroundGradient != null) {
            GradientStyle style = appTheme.getGradientStyle(backgroundGradient);
            if (style != null) {
                int[] colors = style.getColors();
                if (colors != null) {
                    return appTheme.parseColor(colors[0]);
                }
            }
        }
        return appTheme.parseColor(backgroundColor);
    }

    /**
     * A resolved gradient builds its own drawable, and any failed step ends in a ColorDrawable of
     * the parsed backgroundColor.
     */
    public Drawable getBackgroundDrawable(AppTheme appTheme) {
        if (backgroundGradient != null) {
            GradientStyle style = appTheme.getGradientStyle(backgroundGradient);
            if (style != null) {
                return style.createBackgroundDrawable(appTheme);
            }
        }
        return new ColorDrawable(appTheme.parseColor(backgroundColor));
    }

    /**
     * Returns the raw stored value without appTheme.parseColor.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }
}
