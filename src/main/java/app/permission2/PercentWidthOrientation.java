/*
 * Narrows the children of a ConstraintLayout in wide layouts by giving each a percent width of 1
 * minus DeviceUtils.getPeekHeightRatio, and sets them back to 1 in narrow layouts. Both paths go
 * through applyPercentWidth, which copies the live constraints, rewrites the width of each
 * eligible child and applies the result, optionally with a delayed transition. layoutState skips
 * repeated requests, and applyConfiguration does nothing while percentWidthLocked is nonzero.
 */
package app.permission2;

import android.content.res.Configuration;
import android.transition.TransitionManager;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.appbar.AppBarLayout;

import app.util2.DeviceUtils;

public class PercentWidthOrientation extends ConfigurationHandler {

    private final ConstraintLayout constraintLayout;
    /**
     * Ids in this array keep their width; null means no child is excluded.
     */
    private final int[] excludedIds;

    // 1 = narrow layout, 2 = wide layout
    private int layoutState = 1;

    /**
     * Any nonzero value makes applyConfiguration return before changing the layout.
     */
    private int percentWidthLocked = 0;

    public PercentWidthOrientation(ConstraintLayout constraintLayout, int[] excludedIds) {
        this.constraintLayout = constraintLayout;
        this.excludedIds = excludedIds;
    }

    public PercentWidthOrientation(ConstraintLayout constraintLayout) {
        this.constraintLayout = constraintLayout;
        this.excludedIds = null;
    }

    private void applyPercentWidth(float percentWidth, boolean isAnimated) {
        var constraints = new ConstraintSet();
        // Cloning from the layout itself keeps every other constraint as it is, so only percent
        // widths change.
        constraints.clone(constraintLayout);

        // Apply to all child views except app bars and views without an id
        // Skip those declared in excludedIds
        int count = constraintLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            var child = constraintLayout.getChildAt(i);
            if (child instanceof AppBarLayout) continue;
            int id = child.getId();
            // ConstraintSet addresses views by id, so children without one cannot be constrained.
            if (id == View.NO_ID) continue;
            if (excludedIds != null && ArrayUtils.contains(excludedIds, id)) continue;
            constraints.constrainPercentWidth(id, percentWidth);
        }

        if (isAnimated) {
            TransitionManager.beginDelayedTransition(constraintLayout);
        }
        constraints.applyTo(constraintLayout);
    }

    @Override
    public void applyWideLayout(boolean isAnimated) {
        if (layoutState == 2) return;
        layoutState = 2;

        float peekRatio = DeviceUtils.getPeekHeightRatio(constraintLayout.getContext());
        // Example: a peekRatio of 0.6 gives each eligible child a percent width of 0.4.
        applyPercentWidth(1 - peekRatio, isAnimated);
    }

    @Override
    public void applyNarrowLayout(boolean isAnimated) {
        if (layoutState == 1) return;
        layoutState = 1;

        // A value of 1 restores full width for the same children; excluded ones are never touched.
        applyPercentWidth(1, isAnimated);
    }

    @Override
    protected void applyConfiguration(Configuration configuration,
                                      boolean usePeekRatioCheck,
                                      boolean isAnimated) {
        if (percentWidthLocked != 0) return;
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
