package app.widget.filter

import cc.zenbefen.model.core.UserData
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.enums.WidgetType

/**
 * The plan's limits on widgets (PlanLimitChecker): whether they apply to the signed-in user, and
 * how many items (tabs, graph streams, …) a widget of a type may hold on this plan, -1 for no
 * limit. Kept up to date from the login answer and from plan changes.
 */
interface PlanLimitHolder {

    val isActive: Boolean

    fun onUserLoaded(loginDTO: UserData) {
    }

    fun setPlan(plan: Plan)

    fun getWidgetItemCountLimit(widgetType: WidgetType): Int
}
