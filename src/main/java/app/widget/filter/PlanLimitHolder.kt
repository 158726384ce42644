package app.widget.filter

import cc.zenbefen.model.core.UserData
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.enums.WidgetType

/**
 * The plan's limit on the number of items a widget may hold (tabs, graph streams).
 */
interface PlanLimitHolder {
    /**
     * False when no plan limits apply, as for super admins.
     */
    val isActive: Boolean

    /**
     * Takes the plan and role of a new login.
     */
    fun onUserLoaded(loginDTO: UserData) {}

    fun setPlan(plan: Plan)

    /**
     * The most items the type may hold on this plan, -1 for no limit.
     */
    fun getWidgetItemCountLimit(widgetType: WidgetType): Int
}
