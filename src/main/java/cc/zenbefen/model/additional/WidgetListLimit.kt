/*
 * Holds a per-template widget cap, read from the plan, or -1 for Default.
 */
package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.Plan

sealed class WidgetListLimit(val widgetMaxCount: Int) : FeatureLimit() {

    data class PlanBased(val plan: Plan) : WidgetListLimit(plan.widgetPerTemplateLimit)

    data object Default : WidgetListLimit(-1)

}
