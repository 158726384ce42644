/*
 * Shows an icon whose displayed size is a percentage of the view, applied as equal top and bottom
 * padding. The padding is recomputed when the view is resized and when the percentage changes
 * after layout.
 */
package cc.zenbefen.dashboard.views.icon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.j_2;

import cc.zenbefen.widget.IconView;

public class IconWidgetView extends IconView {
    private int sizePercent = 75;

    public IconWidgetView(Context context) {
        super(context);
    }

    public IconWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updatePadding(int width, int height) {
        // Uses the width for vertical padding; with width 200 and 75 percent, (200 × 25) / 100 / 2
        // = 25 px top and bottom.
        int side = (int) ((width * (100 - sizePercent)) / 100f / 2f);
        setPaddingRelative(0, side, 0, side);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        j_2.k(this, 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePadding(w, h);
    }

    public void setIconSize(int iconSize) {
        if (this.sizePercent == iconSize) {
            return;
        }
        this.sizePercent = iconSize;

        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero, so the new percentage waits for onSizeChanged.
        if (w == 0 || h == 0) {
            return;
        }
        updatePadding(w, h);
    }
}
