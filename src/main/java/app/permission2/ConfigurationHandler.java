/*
 * Base for handlers that turn a configuration change into a wide or narrow layout, deciding from
 * the lifecycle state whether to animate.
 */
package app.permission2;

import android.content.res.Configuration;

import androidx.lifecycle.Lifecycle;

public abstract class ConfigurationHandler extends LayoutMode {

    /**
     * Animation is used only when the lifecycle is at least RESUMED, so changes applied before
     * resume take effect without a transition.
     */
    public void handleConfigurationChange(Lifecycle lifecycle, Configuration configuration, boolean usePeekRatioCheck) {
        boolean isAnimated = lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        applyConfiguration(configuration, usePeekRatioCheck, isAnimated);
    }

    protected abstract void applyConfiguration(Configuration configuration,
                                               boolean usePeekRatioCheck,
                                               boolean isAnimated);
}
