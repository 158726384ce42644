/*
 * Hosts the notifications screen. On creation it fills the main container with one of two
 * notification fragments, chosen by whether the account has a product with content events. It also
 * opens the content alert list in a side panel when that action arrives.
 */
package cc.zenbefen.logevents.notifications.activity

import android.os.Bundle
import app.permission2.getApp
import cc.zenbefen.model.additional.ShowContentAlertListAction
import app.screen.hilt.ContentAlertListFragment
import app.notifications.NotificationsFragment
import app.notifications.NotificationsFragment3

class NotificationsActivity : NotificationsActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs on every creation, so the chosen fragment replaces whatever the container
        // holds, and both variants get true as their argument.
        supportFragmentManager.beginTransaction()
            .replace(
                binding.mainContainer.id,
                if (getApp().accountRepository.hasProductWithContentEvent()) {
                    NotificationsFragment.newInstance(true)
                } else {
                    NotificationsFragment3.newInstance(true)
                },
            )
            .commit()
    }

    override fun handleAction(action: Any) {
        super.handleAction(action)

        // Base handling runs first, and only this action type adds behaviour here.
        if (action is ShowContentAlertListAction) {
            showFragmentInSidePanel(ContentAlertListFragment(), ContentAlertListFragment::class.java.simpleName)
        }
    }
}
