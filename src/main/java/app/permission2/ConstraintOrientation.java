/*
 * Switches a ConstraintLayout between two constraint sets loaded from layout resources, one for
 * the narrow and one for the wide arrangement. applyConfiguration picks the arrangement from the
 * configuration. Each apply method clones the chosen resource into a fresh ConstraintSet, lets
 * configureConstraints adjust it, and applies it, optionally through a delayed transition.
 * layoutState remembers the last arrangement so repeated requests for it do nothing.
 */
package app.permission2;

import android.content.res.Configuration;
import android.transition.TransitionManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.util2.DeviceUtils;

public class ConstraintOrientation extends ConfigurationHandler {

    private final ConstraintLayout constraintLayout;
    private final int wideConstraintsId;
    private final int narrowConstraintsId;
    // 1 = narrow layout, 2 = wide layout
    private int layoutState = 1;

    public ConstraintOrientation(ConstraintLayout constraintLayout,
                                 int narrowConstraintsId,
                                 int wideConstraintsId) {
        this.constraintLayout = constraintLayout;
        this.wideConstraintsId = wideConstraintsId;
        this.narrowConstraintsId = narrowConstraintsId;
    }

    @Override
    public void applyWideLayout(boolean isAnimated) {
        // Returns early when already wide, so configuration changes that keep the same arrangement
        // do not re-clone or re-apply constraints.
        if (layoutState == 2) return;
        layoutState = 2;

        var constraints = new ConstraintSet();
        constraints.clone(constraintLayout.getContext(), wideConstraintsId);
        configureConstraints(constraints, layoutState);
        // beginDelayedTransition is called before applyTo so the constraint change is captured and
        // animated.
        if (isAnimated) TransitionManager.beginDelayedTransition(constraintLayout);
        constraints.applyTo(constraintLayout);
    }

    @Override
    public void applyNarrowLayout(boolean isAnimated) {
        // Because layoutState starts at 1, the layout is assumed to show the narrow arrangement at
        // first, and a first narrow request is skipped.
        if (layoutState == 1) return;
        layoutState = 1;

        var constraints = new ConstraintSet();
        constraints.clone(constraintLayout.getContext(), narrowConstraintsId);
        configureConstraints(constraints, layoutState);
        if (isAnimated) TransitionManager.beginDelayedTransition(constraintLayout);
        constraints.applyTo(constraintLayout);
    }

    /**
     * Empty hook for subclasses; it receives the cloned set and the new state (1 or 2) before the
     * set is applied.
     */
    protected void configureConstraints(ConstraintSet constraints, int layoutState) {
    }

    @Override
    protected void applyConfiguration(Configuration configuration,
                                      boolean usePeekRatioCheck,
                                      boolean isAnimated) {
        // With the peek ratio check, orientation 1 is always narrow and any other orientation is
        // wide only when DeviceUtils.isWideScreen agrees; without it, only orientation 2 gives
        // wide. Example: check on, orientation 2, isWideScreen false gives narrow.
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
