/*
 * Gates the widget-add flow on the organization's device limit and opens the billing limit intro
 * when that limit is reached. Role and organization are cloned from the repository at
 * construction. Once prepare has attached a listener, they are replaced on each login response,
 * and shouldShow re-reads both from the repository on every call. isSupported and shouldShow
 * return true only after launching the intro.
 */
package cc.zenbefen.billing.implementation

import android.app.Activity
import android.content.Context
import android.content.Intent
import cc.zenbefen.billing.activity.BillingActivity
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.model.additional.DeviceListLimit
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.repository.AccountRepository
import app.permission2.getApp
import app.device.state.FeatureLimitHelper
import app.widget.filter.WidgetAddFlowCallbacks
import app.misc.hasPermission

class DeviceLimitBilling(
    accountRepository: AccountRepository,
    private val featureLimitHelper: FeatureLimitHelper,
) : WidgetAddFlowCallbacks {

    private var role: Role? = accountRepository.role?.clone()
    private var organization: Organization? = accountRepository.organization?.clone()

    override fun prepare(activity: Activity) {
        if (activity is ZenbefenActivity) {
            // Each login response (action 2) with a login payload replaces both snapshots.
            activity.addActionResponseListener(2) {
                if (it is LoginResponse) {
                    it.loginDTO?.let { loginDTO ->
                        organization = loginDTO.organization.clone()
                        role = loginDTO.role.clone()
                    }
                }
            }
        }
    }

    /**
     * Once the role has BILLING, the intro is shown without comparing the count to a limit, using
     * whatever snapshot the fields hold from construction, the last login or the last shouldShow.
     */
    override fun isSupported(context: Context): Boolean {
        if (!role.hasPermission(Permission.BILLING)) {
            return false
        }

        showLimitIntro(context, organization?.deviceCount ?: 0)

        return true
    }

    override fun shouldShow(activity: Activity): Boolean {
        val accountRepository = activity.getApp().accountRepository
        // Refreshes from the repository so the comparison below uses current counts rather than
        // the cached snapshot.
        organization = accountRepository.organization?.clone()
        role = accountRepository.role?.clone()

        if (!role.hasPermission(Permission.BILLING)) {
            return false
        }

        val deviceCount = organization?.deviceCount ?: 0
        // With no organization or plan, the count falls back to 0 and the limit to 2, so 0 >= 2 is
        // false and nothing is shown.
        val limit = organization?.plan?.maxDeviceLimit ?: 2

        if (deviceCount >= limit) {
            showLimitIntro(activity, deviceCount)
            return true
        }

        return false
    }

    private fun showLimitIntro(context: Context, deviceCount: Int) {
        val planLimitPlus = featureLimitHelper.getPlanGroupLimit(PlanGroup.PLUS, Feature.DEVICE_LIST) as DeviceListLimit
        val intent = Intent(context, BillingActivity::class.java).also {
            it.action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
            // Example: 5 devices against a PLUS maximum of 10 sets plusSupported to true, while 10
            // devices sets it to false.
            it.putExtra("plusSupported", deviceCount < planLimitPlus.maxCount)
            it.putExtra("feature", "DEVICE_LIST")
        }
        context.startActivity(intent)
    }

}
