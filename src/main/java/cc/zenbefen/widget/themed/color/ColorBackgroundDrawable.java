/*
 * Oval color-preview drawable, filled with a solid color or a top-to-bottom linear gradient. It
 * has an optional fixed intrinsic size and an outline colored from the theme.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import cc.zenbefen.themes.AppTheme;

import app.util2.DeviceUtils;
class ColorBackgroundDrawable extends GradientDrawable {

    /**
     * Fixed intrinsic width and height in pixels, or -1 to fall back to GradientDrawable's own
     * intrinsic size.
     */
    private final int size;

    ColorBackgroundDrawable(int size, int[] gradients) {
        super(Orientation.TOP_BOTTOM, gradients);
        setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setShape(GradientDrawable.OVAL);
        setColors(gradients);
        this.size = size;
    }

    ColorBackgroundDrawable(int size) {
        setShape(OVAL);
        setColor(-1);
        this.size = size;
    }

    ColorBackgroundDrawable(int[] gradients) {
        this(-1, gradients);
    }

    ColorBackgroundDrawable() {
        this(-1);
    }

    @Override
    public int getIntrinsicHeight() {
        return size == -1 ? super.getIntrinsicHeight() : size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size == -1 ? super.getIntrinsicWidth() : size;
    }

    public void setAppTheme(Context context, AppTheme appTheme) {
        // The outline is at least 1 px wide, even if the 1dp conversion yields less; its color
        // comes from the widget label text style.
        int strokeWidth = DeviceUtils.dpToPx(1F, context);
        setStroke(strokeWidth < 1 ? 1: strokeWidth,
                appTheme.parseColor(appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle())));
    }

}
