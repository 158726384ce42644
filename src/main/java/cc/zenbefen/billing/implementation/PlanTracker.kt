/*
 * Tells the widget filter which widget types the organization's current plan locks. It keeps one
 * plan, taken from the account repository at construction. Once registerFragment has been called,
 * that plan is replaced by login, organization (170, 172) and purchase-verification responses;
 * refreshPlan replaces it by reading the repository again. isWidgetLocked compares a type against
 * the plan's supported set from findSupportedWidgets.
 */
package cc.zenbefen.billing.implementation

import androidx.fragment.app.Fragment
import app.device.state.FeatureLimitHelper
import app.permission2.getAppComponent
import app.permission2.observeServerAction
import app.permission2.observeServerActions
import app.widget.filter.WidgetFilter
import cc.zenbefen.client.protocol.response.billing.VerifyPurchaseResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.SupportedWidgets
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.repository.AccountRepository
import plan.details.findSupportedWidgets

class PlanTracker(
    featureLimitHelper: FeatureLimitHelper,
    accountRepository: AccountRepository,
) : WidgetFilter {
    private val limitHelper = featureLimitHelper

    private var plan: Plan? = accountRepository.organization?.plan?.clone()

    override fun registerFragment(fragment: Fragment) {
        fragment.observeServerAction(2) { serverBody ->
            if (serverBody is LoginResponse) {
                // A login response whose organization has no plan keeps the previous plan rather
                // than clearing it.
                serverBody.loginDTO?.organization?.plan?.let {
                    plan = it.clone()
                }
            }
        }
        fragment.observeServerActions(shortArrayOf(170, 172)) {
            if (it is OrganizationResponse) {
                it.objectBody?.plan?.let { plan ->
                    this.plan = plan.clone()
                }
            }
        }
        fragment.observeServerAction(13) {
            if (it is VerifyPurchaseResponse) {
                it.objectBody?.plan?.let { plan ->
                    this.plan = plan.clone()
                }
            }
        }
    }

    override fun refreshPlan(fragment: Fragment) {
        super.refreshPlan(fragment)
        // Unlike the response listeners, this sets plan to null when the repository's organization
        // has no plan.
        plan = fragment.getAppComponent().accountRepository.organization?.plan?.clone()
    }

    override fun isWidgetLocked(widgetType: WidgetType): Boolean {
        // With no limit data available, no widget is reported as locked.
        if (!limitHelper.isAvailable()) {
            return false
        }

        val supportedWidgets: SupportedWidgets = findSupportedWidgets(plan, limitHelper)

        // A type is locked when it is missing from the supported set; for example, a plan whose
        // set lacks TABS locks TABS.
        return !supportedWidgets.supported.contains(widgetType)
    }
}
