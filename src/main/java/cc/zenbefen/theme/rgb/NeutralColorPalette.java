/*
 * Palette base with two fixed SRC_ATOP filters built once per instance, one for arcs and one for
 * icons. It reports itself hollow whenever RgbPaletteFactory.isAvailable does, which is always,
 * and gives an inactive wheel alpha of 0.5.
 */
package cc.zenbefen.theme.rgb;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

abstract class NeutralColorPalette implements RgbPalette {
    private final PorterDuffColorFilter lightFilter;
    private final PorterDuffColorFilter darkFilter;

    NeutralColorPalette() {
        this.lightFilter = new PorterDuffColorFilter(-3355444, PorterDuff.Mode.SRC_ATOP);
        this.darkFilter = new PorterDuffColorFilter(-12303292, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public boolean isHollow() {
        return RgbPaletteFactory.isAvailable(this);
    }

    @Override
    public float getInactiveWheelAlpha() {
        return 0.5F;
    }

    @Override
    public boolean isAdjustable(int color) {
        // isEnabledAt ignores both arguments and returns true, so every colour counts as
        // adjustable.
        return RgbPaletteFactory.isEnabledAt(this, color);
    }

    @Override
    public void applyArcColor(Paint paint, int color) {
        // Filters are compared by identity, so a paint or drawable already using this instance's
        // filter is left untouched.
        ColorFilter filter = paint.getColorFilter();
        if (filter != this.lightFilter) {
            paint.setColorFilter(this.lightFilter);
        }

    }

    @Override
    public void tintIcon(Drawable drawable, int color, boolean selected) {
        ColorFilter filter = drawable.getColorFilter();
        if (filter != this.darkFilter) {
            drawable.setColorFilter(this.darkFilter);
        }

    }
}
