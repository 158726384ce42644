/*
 * Builds the fragment for each shell navigation tab and supplies fixed choices for the other shell
 * screens: the start screen when not authenticated, a content alert list, and no secondary or
 * first-time-experience fragment. isAvailable reports false.
 */
package app.navigation2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.automation.list.AutomationListFragment2
import app.devices.DeviceListFragment
import app.drawer.ShellFragmentFactory
import app.drawer.model.AutomationListTab
import app.drawer.model.ClientListTab
import app.drawer.model.NavigationTab
import app.drawer.model.NotificationListTab
import app.drawer.model.ShellScreenState
import app.drawer.model.TileListTab
import app.drawer.model.WebUrlTab
import app.content.fragment.WebPageFragment
import app.notifications.NotificationsFragment3
import app.notifications.NotificationsFragment
import app.permission2.getApp
import app.screen.hilt.ContentAlertListFragment
import app.start.ui.StartFragment

class ShellTabFactory : ShellFragmentFactory {
    override fun createSecondaryFragment(): Fragment? = null

    override fun createFirstTimeExperience(state: ShellScreenState.FirstTimeExperience): Fragment? = null

    override fun createNotAuthenticated(): Fragment = StartFragment()

    override fun isAvailable(): Boolean = false

    override fun createContentAlertList(): Fragment = ContentAlertListFragment()

    /**
     * Matches on the tab's type and returns null for an unrecognised tab; the selection flag is
     * passed to the device, automation and notification lists.
     */
    override fun createFragment(activity: FragmentActivity, shellTab: NavigationTab, isTablet: Boolean, isSelected: Boolean): Fragment? {
        return when {
            shellTab is TileListTab -> DeviceListFragment.newInstance(isSelected)
            shellTab is ClientListTab -> ClientListFragment()
            shellTab is AutomationListTab -> AutomationListFragment2.newInstance(isSelected)
            // Accounts with a content-event product get NotificationsFragment; all others get
            // NotificationsFragment3.
            shellTab is NotificationListTab -> if (activity.getApp().accountRepository.hasProductWithContentEvent()) NotificationsFragment.newInstance(isSelected) else NotificationsFragment3.newInstance(isSelected)
            shellTab is WebUrlTab -> WebPageFragment.newInstance(shellTab.url)
            else -> null
        }
    }
}
