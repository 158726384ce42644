/*
 * A rectangular gradient drawable whose corner radius can track its height as a percentage,
 * recomputed on every bounds change.
 */
package cc.zenbefen.widget.themed.drawable;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class PercentCornerRadiusGradientDrawable extends GradientDrawable {

    private int cornerRadiusInPercent = -1;

    public PercentCornerRadiusGradientDrawable() {
        super();
        setShape(GradientDrawable.RECTANGLE);
    }

    public PercentCornerRadiusGradientDrawable(int cornerRadiusInPercent) {
        super();
        setShape(GradientDrawable.RECTANGLE);
        this.cornerRadiusInPercent = cornerRadiusInPercent;
    }

    /**
     * Leaves the percentage at -1, so the radius stays whatever setCornerRadius last set.
     */
    public PercentCornerRadiusGradientDrawable(Orientation orientation, int[] colors) {
        super(orientation, colors);
        setShape(GradientDrawable.RECTANGLE);
    }

    @Override
    protected void onBoundsChange (Rect bounds) {
        super.onBoundsChange(bounds);
        if (cornerRadiusInPercent > 0) {
            setCornerRadius(((bounds.height() * cornerRadiusInPercent) / 100f));
        }
    }

    public void setCornerRadiusInPercent(int cornerRadiusInPercent) {
        this.cornerRadiusInPercent = cornerRadiusInPercent;

        Rect bounds = getBounds();
        // With no height yet the value is only stored and applied later by onBoundsChange; zero or
        // negative values leave the current radius. Example: 40 px high at 25 percent gives 10 px.
        if (cornerRadiusInPercent > 0 && bounds.height() > 0) {
            setCornerRadius(((bounds.height() * cornerRadiusInPercent) / 100f));
            invalidateSelf();
        }
    }
}
