package app.widget.filter

import android.app.Activity
import android.content.Context
import cc.zenbefen.model.core.automation.Automation

/**
 * The plan's automation action limit, checked before an action is added.
 */
interface BillingPolicy {
    fun onActivityCreated(activity: Activity) {}

    /**
     * True when the automation already holds as many actions as the plan allows and the billing
     * screen was opened instead.
     */
    fun checkAutomationActionLimit(context: Context, automation: Automation): Boolean
}
