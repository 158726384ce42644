/*
 * Decides whether adding a data stream hits the organization's plan limit and, if it does, opens
 * the billing screen's limit intro. The class keeps private cloned snapshots of the role and plan.
 * bindActivity seeds them from the account repository, and on a BiometricPushActivity it also
 * registers server-response listeners that refresh them later. checkDataStreamLimit reads only
 * these snapshots, so until bindActivity has run the plan is null and the check answers false.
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
import cc.zenbefen.model.additional.DataStreamListLimit
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import app.permission2.getApp
import app.device.state.FeatureLimitHelper
import app.widget.filter.BillingFeature
import app.misc.hasPermission

class DataStreamBilling(private val featureLimitHelper: FeatureLimitHelper) : BillingFeature {
    private var role: Role? = null
    private var plan: Plan? = null

    /**
     * Stores clones rather than the repository's own objects, so later changes to the repository
     * reach these fields only through the listeners or another bind.
     */
    private fun initFromRepository(app: BaseApplication) {
        val repository = app.accountRepository
        plan = repository.organization?.plan?.clone()
        role = repository.role?.clone()
    }

    override fun bindActivity(activity: Activity) {
        super.bindActivity(activity)

        val app = activity.getApp()
        initFromRepository(app)

        if (activity is BiometricPushActivity) {
            // Login responses (action 2) refresh each snapshot independently and only when that
            // part is present, so a login without an organization plan keeps the previous plan
            // while still updating the role.
            activity.addActionResponseListener(2) {
                if (it is LoginResponse) {
                    it.loginDTO?.let { loginDTO ->
                        loginDTO.organization?.let { org ->
                            org.plan?.let { newPlan ->
                                plan = newPlan.clone()
                            }
                        }

                        loginDTO.role?.let { role ->
                            this.role = role.clone()
                        }
                    }
                }
            }

            activity.addActionResponseListeners(
                shortArrayOf(170, 172),
            ) { response ->
                if (response is OrganizationResponse) {
                    response.objectBody?.let {
                        it.plan?.let { plan ->
                            it.plan = plan.clone()
                        }
                    }
                }
            }

            // A verify-purchase response (action 13) replaces the plan, so a completed purchase
            // changes the limit used by the next check without binding again.
            activity.addActionResponseListener(
                13,
            ) { response ->
                if (response is VerifyPurchaseResponse) {
                    response.objectBody?.let {
                        it.plan?.let { plan ->
                            this.plan = plan.clone()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the limit intro was launched, meaning the caller should treat the add
     * as blocked. It returns false when the helper is unavailable, the role lacks BILLING, no plan
     * is known, or the list is still below the plan's maximum.
     */
    override fun checkDataStreamLimit(context: Context, dataStreams: ArrayList<*>): Boolean {
        if (!featureLimitHelper.isAvailable()) {
            return false
        }

        if (!role.hasPermission(Permission.BILLING)) {
            return false
        }

        val plan = this.plan ?: return false
        val feature = Feature.DATA_STREAM_LIST
        val planLimit = featureLimitHelper.getLimit(plan, feature) as DataStreamListLimit
        // Example: with a plan maximum of 3, a list of 2 streams returns false here, while a list
        // of 3 goes on to the intro.
        if (dataStreams.size < planLimit.dataStreamMaxCount) {
            return false
        }

        // The PLUS group's limit tells the intro whether an upgrade would help. With 3 streams, a
        // PLUS maximum of 10 gives true, and a PLUS maximum of 3 gives false.
        val planLimitPlus = featureLimitHelper.getPlanGroupLimit(PlanGroup.PLUS, feature) as DataStreamListLimit
        val plusSupported = planLimitPlus.dataStreamMaxCount > dataStreams.size
        showLimitIntro(
            context,
            plusSupported,
            "DATA_STREAM_LIST",
        )

        return true
    }

    /**
     * Starts BillingActivity with the intro-limit action, carrying the plusSupported flag and the
     * feature name as extras.
     */
    private fun showLimitIntro(context: Context, isPlusSupported: Boolean, feature: String) {
        val intent = Intent(context, BillingActivity::class.java)
        intent.action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
        intent.putExtra("plusSupported", isPlusSupported)
        intent.putExtra("feature", feature)
        context.startActivity(intent)
    }
}
