/*
 * Switches a TabLayout's tab mode between the wide and narrow layouts chosen from the
 * configuration. layoutState makes sure each mode is set only when the layout actually changes.
 */
package app.permission2;

import android.content.res.Configuration;

import com.google.android.material.tabs.TabLayout;

import app.util2.DeviceUtils;

public class TabLayoutOrientation extends ConfigurationHandler {

    private final TabLayout tabLayout;
    // 1 = narrow layout, 2 = wide layout
    private int layoutState = 1;

    /**
     * Starts in state 1, so the tab mode set on the TabLayout is kept until a wide layout is first
     * applied.
     */
    public TabLayoutOrientation(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void applyWideLayout(boolean animated) {
        if (layoutState == 2) return;
        layoutState = 2;

        // Tab mode 2 for the wide layout; the narrow layout sets 0.
        tabLayout.setTabMode(2);
    }

    @Override
    public void applyNarrowLayout(boolean animated) {
        if (layoutState == 1) return;
        layoutState = 1;

        tabLayout.setTabMode(0);
    }

    @Override
    protected void applyConfiguration(Configuration configuration,
                                      boolean usePeekRatioCheck,
                                      boolean isAnimated) {
        // Orientation 1 is narrow; otherwise wide needs DeviceUtils.isWideScreen with the check
        // on, or just orientation 2 with it off.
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
