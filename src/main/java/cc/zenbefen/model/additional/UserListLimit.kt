/*
 * Gives each variant a maximum user count: PlanBased reads the plan's users limit, the named plans
 * use fixed counts, and Default uses -1.
 */
package cc.zenbefen.model.additional

import cc.zenbefen.model.core.billing.Plan

sealed class UserListLimit(
    val maxCount: Int
) : FeatureLimit() {

    data class PlanBased(val plan: Plan) : UserListLimit(plan.usersLimit)

    data object FreePlan : UserListLimit(5)

    data object PlusPlan : UserListLimit(10)

    data object ProPlan : UserListLimit(40)

    data object Default : UserListLimit(-1)

}
