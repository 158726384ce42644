/*
 * Handles the user-invite limit: it decides whether inviting is blocked by the plan's user limit
 * and builds or launches the billing intro for USER_INVITE. Role and organization are cloned at
 * construction and replaced on login responses observed through bindFragment. createIntent only
 * returns the intent without starting it. isAvailable and isEnabled start the intro themselves and
 * return true when they do.
 */
package cc.zenbefen.billing.implementation

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import cc.zenbefen.billing.activity.BillingActivity
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.additional.UserInviteLimit
import cc.zenbefen.model.additional.UserListLimit
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.repository.AccountRepository
import app.permission2.observeServerAction
import app.device.state.FeatureLimitHelper
import app.widget.filter.FragmentWidgetFlow
import app.misc.hasPermission

class UserLimitBilling(
    accountRepository: AccountRepository,
    private val featureLimitHelper: FeatureLimitHelper
) : FragmentWidgetFlow {

    private var role: Role? = accountRepository.role?.clone()
    private var organization: Organization? = accountRepository.organization?.clone()

    override fun bindFragment(fragment: Fragment) {
        // Each login response (action 2) with a login payload replaces both snapshots for the
        // fragment's lifetime of observation.
        fragment.observeServerAction(2) {
            if (it is LoginResponse) {
                it.loginDTO?.let { loginDTO ->
                    organization = loginDTO.organization.clone()
                    role = loginDTO.role.clone()
                }
            }
        }
    }

    /**
     * Here plusSupported comes from the PLUS invite limit rather than from a count: it is true
     * when PLUS does not restrict invites to the user role only.
     */
    override fun createIntent(context: Context): Intent {
        val feature = Feature.USER_INVITE
        val planLimitPlus = featureLimitHelper.getPlanGroupLimit(PlanGroup.PLUS, feature) as UserInviteLimit
        return Intent(context, BillingActivity::class.java).also {
            it.action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
            it.putExtra("plusSupported", !planLimitPlus.onlyUserRoleSupported)
            it.putExtra("feature", "USER_INVITE")
        }
    }

    override fun isAvailable(context: Context): Boolean {
        if (role.hasPermission(Permission.BILLING)) {
            return false
        }

        val userCount = organization?.userCount ?: 0
        // With no organization or plan, the count falls back to 0 and the limit to 5, so 0 >= 5 is
        // false and no intro is shown.
        val limit = organization?.plan?.usersLimit ?: 5

        if (userCount >= limit) {
            showUserLimitIntro(context, userCount)
            return true
        }

        return false
    }

    override fun isEnabled(context: Context): Boolean {
        if (role.hasPermission(Permission.BILLING)) {
            return false
        }

        // Shows the intro without comparing the count to any limit.
        showUserLimitIntro(context, organization?.userCount ?: 0)

        return true
    }

    /**
     * Takes the PLUS cap from USER_LIST, while the feature extra stays USER_INVITE. Example: 5
     * users against a PLUS maximum of 20 gives plusSupported true.
     */
    private fun showUserLimitIntro(context: Context, userCount: Int) {
        val planLimitPlus = featureLimitHelper.getPlanGroupLimit(PlanGroup.PLUS, Feature.USER_LIST) as UserListLimit
        val intent = Intent(context, BillingActivity::class.java).also {
            it.action = "cc.zenbefen.billing.ACTION_INTRO_LIMIT"
            it.putExtra("plusSupported", userCount < planLimitPlus.maxCount)
            it.putExtra("feature", "USER_INVITE")
        }
        context.startActivity(intent)
    }

}
