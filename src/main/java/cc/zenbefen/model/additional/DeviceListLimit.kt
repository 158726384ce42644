/*
 * Fixed device-count caps for each plan tier as singletons, plus PlanBased, which takes its cap
 * from the given Plan's maxDeviceLimit.
 */
package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.Plan

sealed class DeviceListLimit(val maxCount: Int) : FeatureLimit() {
    data object FreePlan : DeviceListLimit(2)
    data object PlusPlan : DeviceListLimit(10)
    data object ProPlan : DeviceListLimit(40)
    data object Default : DeviceListLimit(-1)
    data class PlanBased(val plan: Plan) : DeviceListLimit(plan.maxDeviceLimit)
}
