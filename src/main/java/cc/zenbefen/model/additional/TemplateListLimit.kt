package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.Plan

/**
 * Default holds -1 and PlanBased passes plan.templatesLimit unchecked, so templateMaxCount is not
 * always a positive count.
 */
sealed class TemplateListLimit(val templateMaxCount: Int) : FeatureLimit() {
    /**
     * Included in Free plan;
     */
    data object FreePlan: TemplateListLimit(3)

    /**
     * Included in Plus plan;
     */
    data object PlusPlan: TemplateListLimit(10)

    /**
     * Included in Pro plan;
     */
    data object ProPlan: TemplateListLimit(50)

    /**
     * Not plan - based configuration;
     */
    data object Default: TemplateListLimit(-1)

    /**
     * Plan - based configuration;
     */
    data class PlanBased(val plan: Plan): TemplateListLimit(plan.templatesLimit)
}
