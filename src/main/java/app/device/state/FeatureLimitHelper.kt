package app.device.state

import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.FeatureLimit
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.core.billing.Plan

/**
 * The limits a plan puts on each feature. Callers read the same two lookups under several names;
 * those names are kept here and lead to the two.
 */
interface FeatureLimitHelper {
    fun limitForGroup(planGroup: PlanGroup, feature: Feature): FeatureLimit

    fun limitForPlan(plan: Plan?, feature: Feature): FeatureLimit

    /** False when plan limits are not used at all. */
    fun isAvailable(): Boolean

    fun getLimit(plan: Plan?, feature: Feature): FeatureLimit = limitForPlan(plan, feature)

    fun getLimit(planGroup: PlanGroup, feature: Feature): FeatureLimit = limitForGroup(planGroup, feature)

    fun getFeatureLimit(plan: Plan?, feature: Feature): FeatureLimit = limitForPlan(plan, feature)

    fun getFeatureLimit(planGroup: PlanGroup, feature: Feature): FeatureLimit = limitForGroup(planGroup, feature)

    fun getPlanLimit(plan: Plan?, feature: Feature): FeatureLimit = limitForPlan(plan, feature)

    fun limitFor(plan: Plan?, feature: Feature): FeatureLimit = limitForPlan(plan, feature)

    fun getPlanGroupLimit(planGroup: PlanGroup, feature: Feature): FeatureLimit = limitForGroup(planGroup, feature)
}
