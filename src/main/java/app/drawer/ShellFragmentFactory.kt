package app.drawer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.drawer.model.NavigationTab
import app.drawer.model.ShellScreenState

/**
 * Gives the shell the fragments it shows for its states and tabs.
 */
interface ShellFragmentFactory {
    /** A fragment shown beside the shell, or null for none. */
    fun createSecondaryFragment(): Fragment?

    /** The first-time experience, or null to show the home fragment instead. */
    fun createFirstTimeExperience(state: ShellScreenState.FirstTimeExperience): Fragment?

    /** The start screen shown while nobody is signed in. */
    fun createNotAuthenticated(): Fragment

    /** True when this shell has a first-time experience of its own. */
    fun isAvailable(): Boolean

    fun createContentAlertList(): Fragment?

    /** The content of a tab, or null for a tab this shell does not fill. */
    fun createFragment(context: FragmentActivity, item: NavigationTab, wide: Boolean, enable: Boolean): Fragment?
}
