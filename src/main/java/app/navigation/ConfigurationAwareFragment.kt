/*
 * Keeps an optional layout helper for the lifetime of the fragment's view and sends it
 * configuration and multi-window changes, but only when the helper implements
 * ConfigurationHandler. The subclass factory builds the helper in onViewCreated, and the helper
 * gets the current state at once. onDestroyView drops it, so callbacks that arrive while no view
 * exists do nothing.
 */
package app.navigation

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.permission2.ConfigurationHandler
import app.permission2.LayoutMode
import app.permission2.isInMultiWindow

abstract class ConfigurationAwareFragment : Fragment() {

    private var orientationHelper: LayoutMode? = null

    protected abstract fun createOrientationHelper(): LayoutMode?

    protected fun getOrientationHelper(): LayoutMode? {
        return orientationHelper
    }

    /**
     * Pushes the current resources configuration; onViewCreated calls this right after creating
     * the helper so it starts in step with the screen.
     */
    protected fun updateOrientationHelper() {
        val helper = orientationHelper
        if (helper is ConfigurationHandler) {
            helper.handleConfigurationChange(lifecycle, resources.configuration, activity.isInMultiWindow())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val helper = orientationHelper
        if (helper is ConfigurationHandler) {
            helper.handleConfigurationChange(lifecycle, newConfig, activity.isInMultiWindow())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the helper with the view, so it is not held between view lifetimes.
        orientationHelper = null
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        val helper = orientationHelper
        if (helper is ConfigurationHandler) {
            // The flag comes from the callback argument rather than from querying the activity.
            helper.handleConfigurationChange(lifecycle, resources.configuration, isInMultiWindowMode)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before updateOrientationHelper, which reads the field.
        orientationHelper = createOrientationHelper()
        updateOrientationHelper()
    }
}
