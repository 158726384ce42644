/*
 * Adds automations and notifications icon actions to an app bar header and keeps their visibility
 * and badge state in step with two activity-scoped view models. onHeaderChanged stores the header
 * and wires each action to open its activity through a result launcher. onFragmentStarted fetches
 * the view models and observes them for the fragment's view lifecycle. onFragmentStopped registers
 * the two launchers, so until it has run both are null and a tap on either action does nothing.
 * onFragmentDestroyed drops the header and view model references.
 */
package app.navigation2

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.permission2.FragmentCallbacks
import app.resource.IdRes
import app.resources5.ResourceIds
import cc.zenbefen.automation.activity.AutomationListActivity
import cc.zenbefen.logevents.notifications.activity.NotificationsActivity
import cc.zenbefen.shell.viewmodel.LastSeenViewModel
import cc.zenbefen.shell.viewmodel.ShellViewModel
import cc.zenbefen.theme.header.AppBarHeader

internal class HeaderFragmentHelper : FragmentCallbacks {

    private var notificationsLauncher: ActivityResultLauncher<Intent>? = null
    private var automationLauncher: ActivityResultLauncher<Intent>? = null

    private var appBarLayout: AppBarHeader? = null
    private var lastSeenViewModel: LastSeenViewModel? = null
    private var shellViewModel: ShellViewModel? = null

    override fun onHeaderChanged(fragment: Fragment, appBarLayout: AppBarHeader) {
        this.appBarLayout = appBarLayout
        appBarLayout.addDefaultIconAction(
            IdRes.action_automations,
            ResourceIds.automations_action_icon,
            ResourceIds.automations_action_title
        )
        appBarLayout.addDefaultIconAction(
            IdRes.action_notifications,
            ResourceIds.notifications_action_icon,
            ResourceIds.notifications_action_title
        )
        // The click lambda reads the launcher field when the action is tapped, not when it is
        // wired, so a launcher registered later is still used.
        appBarLayout.putAction(IdRes.action_notifications) {
            notificationsLauncher?.launch(
                Intent(
                    fragment.requireContext(),
                    NotificationsActivity::class.java
                )
            )
        }
        appBarLayout.putAction(IdRes.action_automations) {
            automationLauncher?.launch(
                Intent(
                    fragment.requireContext(),
                    AutomationListActivity::class.java
                )
            )
        }
    }

    override fun onFragmentStarted(fragment: Fragment) {
        val activity = fragment.requireActivity()
        val viewModelProvider = ViewModelProvider(activity)
        lastSeenViewModel = viewModelProvider.get(LastSeenViewModel::class.java)
        shellViewModel = viewModelProvider.get(ShellViewModel::class.java)
        // Visibility of the notifications action follows the timeline flag. When the flag turns
        // true, the current new-events value is applied at once, so a badge change that arrived
        // while hidden is not lost.
        lastSeenViewModel?.getCanViewTimeline()?.observe(fragment.viewLifecycleOwner, Observer {
            appBarLayout?.setActionVisible(
                IdRes.action_notifications,
                it
            )
            if (it == true) {
                // The badge is set only if the new-events live data already holds a value;
                // otherwise the state is left as it was.
                lastSeenViewModel?.hasNewEvents?.value?.let { hasNew ->
                    appBarLayout?.setActionState(IdRes.action_notifications, hasNew)
                }
            }
        })
        lastSeenViewModel?.hasNewEvents?.observe(fragment.viewLifecycleOwner, Observer {
            // Badge state is applied only while the timeline is viewable. A change that arrives
            // while hidden is applied when the action later becomes visible.
            if (lastSeenViewModel?.getCanViewTimeline()?.value == true) {
                appBarLayout?.setActionState(IdRes.action_notifications, it)
            }
        })

        // Visibility of the automations action follows the automation state on each change.
        shellViewModel?.automationState?.observe(fragment.viewLifecycleOwner, Observer {
            appBarLayout?.setActionVisible(
                IdRes.action_automations,
                it
            )
        })
    }

    override fun onFragmentStopped(fragment: Fragment) {
        // Whatever result the notifications activity returns, the last-seen view model is asked to
        // clear its new events.
        notificationsLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { refreshLastSeen(it) }
        automationLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { ignoreResult(it) }
    }

    override fun onFragmentDestroyed(fragment: Fragment) {
        super.onFragmentDestroyed(fragment)
        // The launchers are kept, but with the header and view models gone, the observer bodies no
        // longer update anything.
        appBarLayout = null
        lastSeenViewModel = null
        shellViewModel = null
    }

    private fun refreshLastSeen(result: ActivityResult) {
        lastSeenViewModel?.clearNewEvents()
    }

    /**
     * The automations result is received and deliberately discarded.
     */
    private fun ignoreResult(result: ActivityResult) {
    }
}
