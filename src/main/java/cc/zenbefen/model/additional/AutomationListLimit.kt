/*
 * Gives the maximum number of automations for each plan tier, where Default stores -1 rather than
 * a positive cap.
 */
package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.Plan

sealed class AutomationListLimit(val automationMaxCount : Int) : FeatureLimit() {

    data object Default : AutomationListLimit(automationMaxCount = -1)

    data object FreePlan : AutomationListLimit(automationMaxCount = 5)

    data object PlusPlan : AutomationListLimit(automationMaxCount = 25)

    data object ProPlan : AutomationListLimit(automationMaxCount = 50)

    /**
     * Copies plan.automationsLimit once, at construction.
     */
    data class PlanBased(val plan: Plan) : AutomationListLimit(automationMaxCount = plan.automationsLimit)

}
