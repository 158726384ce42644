/*
 * Holds one PlanData per billing tier and exposes all four under the string keys defined in the
 * companion object.
 */
package cc.zenbefen.client.protocol.dto

import cc.zenbefen.model.core.billing.PlanData

data class BillingData(
    val free: PlanData,
    val plus: PlanData,
    val pro: PlanData,
    val enterprise: PlanData,
) {
    /**
     * Builds a new map on each call, keeping free, plus, pro, enterprise order.
     */
    fun asMap(): Map<String, PlanData> {
        return mapOf(
            FREE to free,
            PLUS to plus,
            PRO to pro,
            ENTERPRISE to enterprise
        )
    }

    companion object {
        const val FREE: String = "free"
        const val PLUS: String = "plus"
        const val PRO: String = "pro"
        const val ENTERPRISE: String = "enterprise"
    }
}
