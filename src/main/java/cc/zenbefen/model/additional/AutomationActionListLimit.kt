/*
 * Gives the maximum number of actions per automation for each plan tier, where Default stores -1
 * rather than a positive cap.
 */
package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.Plan

sealed class AutomationActionListLimit(val automationActionMaxCount : Int) : FeatureLimit() {

    data object Default : AutomationActionListLimit(automationActionMaxCount = -1)

    data object FreePlan : AutomationActionListLimit(automationActionMaxCount = 5)

    data object PlusPlan : AutomationActionListLimit(automationActionMaxCount = 25)

    data object ProPlan : AutomationActionListLimit(automationActionMaxCount = 50)

    /**
     * The cap is read from the plan once, at construction.
     */
    data class PlanBased(val plan: Plan) : AutomationActionListLimit(automationActionMaxCount = plan.actionsPerAutomationLimit)

}
