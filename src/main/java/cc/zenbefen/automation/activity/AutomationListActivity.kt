/*
 * Shows the automation list: it sets the content layout and, on first creation only, puts an
 * AutomationListFragment2 into the container, passing whether control is allowed.
 */
package cc.zenbefen.automation.activity

import android.os.Bundle
import app.automation.list.AutomationListFragment2
import app.automation.res.LayoutIds
import app.automation.res.ViewIds

class AutomationListActivity : BaseAutomationListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.content)

        // The manager holds fragments here only after recreation, when it has restored them, so
        // the restored instance and its state are kept.
        if (supportFragmentManager.fragments.isEmpty()) {
            // A missing extra defaults to allowing control.
            val allowControl = intent.getBooleanExtra(
                "extra_allow_control",
                true
            )

            supportFragmentManager.beginTransaction().apply {
                replace(
                    ViewIds.container,
                    AutomationListFragment2.newInstance(allowControl)
                )
                commit()
            }
        }
    }

    companion object
}
