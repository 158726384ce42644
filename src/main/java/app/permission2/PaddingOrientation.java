/*
 * Centres a view's content in wide layouts by widening its left and right padding from
 * DeviceUtils.getPeekHeightRatio. Narrow layouts restore the side padding captured at
 * construction. layoutState skips repeated requests for the current layout.
 */
package app.permission2;

import android.content.res.Configuration;
import android.view.View;

import app.util2.DeviceUtils;

public class PaddingOrientation extends ConfigurationHandler {

    private final View view;
    private final int paddingLeft;
    private final int paddingRight;

    // 1 = narrow layout, 2 = wide layout
    private int layoutState = 1;

    public PaddingOrientation(View view) {
        this.view = view;
        // Captured once here, so the narrow layout always returns to these side paddings.
        this.paddingLeft = view.getPaddingLeft();
        this.paddingRight = view.getPaddingRight();
    }

    @Override
    public void applyWideLayout(boolean isAnimated) {
        if (layoutState == 2) return;
        layoutState = 2;

        float peekRatio = DeviceUtils.getPeekHeightRatio(view.getContext());
        // Content keeps peekRatio of the width and each side gets half of the rest. Example: width
        // 1000 and peekRatio 0.6 give padding 200 per side; a width of 0 gives padding 0.
        int padding = (int) (view.getWidth() * (1 - peekRatio) / 2);
        // Top and bottom padding are read back from the view, so only the sides change.
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    @Override
    public void applyNarrowLayout(boolean isAnimated) {
        if (layoutState == 1) return;
        layoutState = 1;

        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, view.getPaddingBottom());
    }

    @Override
    protected void applyConfiguration(Configuration configuration,
                                      boolean usePeekRatioCheck,
                                      boolean isAnimated) {
        // Orientation 1 is narrow; otherwise wide needs DeviceUtils.isWideScreen when the peek
        // ratio check is on, while orientation 2 alone is enough when it is off.
        if (usePeekRatioCheck) {
            if (configuration.orientation == 1) {
                applyNarrowLayout(isAnimated);
            } else {
                if (DeviceUtils.isWideScreen(configuration)) {
                    applyWideLayout(isAnimated);
                } else {
                    applyNarrowLayout(isAnimated);
                }
            }
        } else {
            if (configuration.orientation == 2) {
                applyWideLayout(isAnimated);
            } else {
                applyNarrowLayout(isAnimated);
            }
        }
    }
}
