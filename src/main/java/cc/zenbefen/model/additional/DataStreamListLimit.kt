/*
 * Holds a maximum data-stream count as a FeatureLimit. There are fixed counts for three tiers, -1
 * for Default, or a count taken from a Plan.
 */
package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.Plan

/**
 * Limit on the number of data streams in a list.
 */
sealed class DataStreamListLimit private constructor(val dataStreamMaxCount: Int) : FeatureLimit() {

    /**
     * Reads the plan's dataStreamsPerTemplateLimit once, when the instance is built.
     */
    data class PlanBased(
        val plan: Plan
    ) : DataStreamListLimit(plan.dataStreamsPerTemplateLimit)

    data object FreePlan : DataStreamListLimit(5)

    data object PlusPlan : DataStreamListLimit(20)

    data object ProPlan : DataStreamListLimit(200)

    data object Default : DataStreamListLimit(-1)
}
