/*
 * Holds the current user's plan and super-admin flag and answers limit queries by delegating to a
 * FeatureLimitHelper such as PlanFeatureLimits.
 */
package plan.limits

import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.WidgetItemCountLimit
import cc.zenbefen.model.core.UserData
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.enums.WidgetType
import app.widget.filter.PlanLimitHolder
import app.device.state.FeatureLimitHelper

/**
 * Checks plan limits against the current plan.
 */
class PlanLimitChecker(
    private var planTypeHelper: FeatureLimitHelper,
    private var plan: Plan?,
    private var superAdmin: Boolean
) : PlanLimitHolder {

    /**
     * Super admins are never limited; for everyone else, limits apply only when the helper reports
     * that it is available.
     */
    override val isActive: Boolean
        get() = if (superAdmin) {
            false
        } else {
            planTypeHelper.isAvailable()
        }

    override fun onUserLoaded(loginDTO: UserData) {
        super.onUserLoaded(loginDTO)

        superAdmin = loginDTO.role.isSuperAdmin
        // A user whose organization has no plan leaves plan null, which limitForPlan treats as the
        // FREE group.
        plan = loginDTO.organization.plan?.clone()
    }

    override fun setPlan(plan: Plan) {
        this.plan = plan.clone()
    }

    /**
     * Returns widget items limits for current plan.
     */
    override fun getWidgetItemCountLimit(widgetType: WidgetType): Int =
        (planTypeHelper.limitForPlan(plan, Feature.WIDGET_ITEM_COUNT) as WidgetItemCountLimit)
            .limitMap.getOrDefault(widgetType, -1)
}
