/*
 * Builds an EnumMap from PlanTier to PlanData in one of two ways: from a BillingData object's four
 * plan fields, or from a loosely typed map keyed by tier-name strings.
 */
package app.billing3

import cc.zenbefen.client.protocol.dto.BillingData
import cc.zenbefen.model.core.billing.PlanData

import java.util.EnumMap

fun BillingData.toPlanMap(): EnumMap<PlanTier, PlanData> {
    return EnumMap<PlanTier, PlanData>(PlanTier::class.java).apply {
        put(PlanTier.FREE, free)
        put(PlanTier.PLUS, plus)
        put(PlanTier.PRO, pro)
        put(PlanTier.ENTERPRISE, enterprise)
    }
}

/**
 * Only the keys "free", "plus", "pro" and "enterprise" are read; a missing or null value leaves
 * that tier absent, and a non-PlanData value throws ClassCastException.
 */
fun fromPlanDataMap(map: Map<Any?, Any?>) : EnumMap<PlanTier, PlanData> {
    return EnumMap<PlanTier, PlanData>(PlanTier::class.java).apply {
        map["free"]?.let {
            put(PlanTier.FREE, it as PlanData)
        }
        map["plus"]?.let {
            put(PlanTier.PLUS, it as PlanData)
        }
        map["pro"]?.let {
            put(PlanTier.PRO, it as PlanData)
        }
        map["enterprise"]?.let {
            put(PlanTier.ENTERPRISE, it as PlanData)
        }
    }
}
