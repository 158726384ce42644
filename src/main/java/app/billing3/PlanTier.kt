/*
 * Groups plan types into four tiers and maps each tier to a PlanGroup.
 */
package app.billing3

import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.core.billing.PlanType

enum class PlanTier {
    FREE, PLUS, PRO, ENTERPRISE;

    val toPlanGroup: PlanGroup
        get() = when (this) {
            FREE -> PlanGroup.FREE
            PLUS -> PlanGroup.PLUS
            PRO -> PlanGroup.PRO
            // There is no enterprise PlanGroup case here, so ENTERPRISE shares FREE's group.
            ENTERPRISE -> PlanGroup.FREE
        }

    companion object {
        /**
         * PLUS_20 folds into PLUS, and PRO_100 and PRO_500 fold into PRO; any other type falls to
         * FREE, so this never returns ENTERPRISE.
         */
        fun fromPlanType(type: PlanType) = when (type) {
            PlanType.FREE -> FREE
            PlanType.PLUS, PlanType.PLUS_20 -> PLUS
            PlanType.PRO, PlanType.PRO_100, PlanType.PRO_500 -> PRO
            else -> FREE
        }
    }
}
