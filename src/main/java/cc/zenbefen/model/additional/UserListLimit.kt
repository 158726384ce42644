package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.Plan

sealed class UserListLimit(
    val maxCount: Int
) : FeatureLimit() {

    /**
     * Copies the plan's usersLimit as is, with no fallback for negative values.
     */
    data class PlanBased(val plan: Plan) : DeviceListLimit(plan.usersLimit)

    data object FreePlan : DeviceListLimit(5)

    data object PlusPlan : DeviceListLimit(10)

    data object ProPlan : DeviceListLimit(40)

    data object Default : DeviceListLimit(-1)

}
