/*
 * Decides whether an automation has reached the action count allowed by the organization's billing
 * plan and, if so, opens the billing screen instead. It keeps its own copies of the plan and role,
 * first read from the account repository when an activity is created. On a BiometricPushActivity
 * it then refreshes those copies from login and purchase verification responses.
 * checkAutomationActionLimit reads only these copies together with the limits from
 * FeatureLimitHelper.
 */
package cc.zenbefen.billing.implementation

import android.app.Activity
import android.content.Context
import android.content.Intent
import dc.BaseApplication
import cc.zenbefen.billing.activity.BillingActivity
import cc.zenbefen.client.protocol.response.billing.VerifyPurchaseResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.core.activity.BiometricPushActivity
import cc.zenbefen.model.additional.AutomationActionListLimit
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.core.automation.Automation
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.billing.PlanType
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import app.permission2.getApp
import app.device.state.FeatureLimitHelper
import app.misc.hasPermission
import app.widget.filter.BillingPolicy

class AutomationLimitGuard(
    private val featureLimitHelper: FeatureLimitHelper
) : BillingPolicy {

    /**
     * Both are cloned when stored, so later changes to the repository or response objects do not
     * change what the limit check sees.
     */
    private var plan: Plan? = null
    private var role: Role? = null

    private fun loadFromAccount(app: BaseApplication) {
        val repository = app.accountRepository
        plan = repository.organization?.plan?.clone()
        role = repository.role?.clone()
    }

    override fun onActivityCreated(activity: Activity) {
        super.onActivityCreated(activity)
        loadFromAccount(activity.getApp())

        // Only BiometricPushActivity exposes the response listeners, so other activities keep the
        // values read from the repository.
        if (activity is BiometricPushActivity) {
            activity
                .addActionResponseListener(2) { response ->
                    (response as? LoginResponse)
                        ?.let {
                            it.loginDTO?.organization?.plan?.let {
                                this.plan = it.clone()
                            }
                            it.loginDTO?.role?.let {
                                this.role = it.clone()
                            }
                        }
                }

            // For organization responses the plan in the body is replaced with a clone of itself;
            // this guard's own plan is not updated here.
            activity
                .addActionResponseListeners(
                    shortArrayOf(170, 172)
                ) {
                    if (it is OrganizationResponse) {
                        it.objectBody?.plan?.clone()?.let { plan ->
                            it.objectBody?.plan = plan
                        }
                    }
                }

            activity
                .addActionResponseListener(13) {
                    (it as? VerifyPurchaseResponse)
                        ?.let {
                            it.objectBody?.plan?.let {
                                this.plan = it.clone()
                            }
                        }
                }
        }
    }

    /**
     * Returns true only when it has started BillingActivity; false means the caller may go on,
     * which also happens when limits are unavailable, the role lacks BILLING or no plan is known.
     */
    override fun checkAutomationActionLimit(context: Context, automation: Automation): Boolean {
        if (!featureLimitHelper.isAvailable()) {
            return false
        }

        if (!role.hasPermission(Permission.BILLING)) {
            return false
        }

        val plan = plan ?: return false

        val limit = featureLimitHelper.getLimit(plan, Feature.AUTOMATION_ACTION_LIST)
        // The cast throws ClassCastException if the helper returns any other limit type for this
        // feature.
        val automationActionListLimit = limit as AutomationActionListLimit

        val count = automation.rule.actions.size
        // Reaching the maximum counts as over the limit: with a maximum of 5, four actions pass
        // and five open the billing screen.
        if (count < automationActionListLimit.automationActionMaxCount) {
            return false
        }

        var plusSupported = false
        // Only free plans check the PLUS limit; for example, with a free maximum of 3, a PLUS
        // maximum of 10 and 3 actions, plusSupported is true, and for other plan types it stays
        // false.
        if (this.plan?.type == PlanType.FREE) {
            val plusLimit = featureLimitHelper.getLimit(
                PlanGroup.PLUS,
                Feature.AUTOMATION_ACTION_LIST
            )
            plusSupported = count < (plusLimit as AutomationActionListLimit).automationActionMaxCount
        }
        val intent = Intent(context, BillingActivity::class.java)
        intent.action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
        intent.putExtra("plusSupported", plusSupported)
        intent.putExtra("feature", "AUTOMATION_ACTION_LIST")
        context.startActivity(intent)
        return true
    }
}
