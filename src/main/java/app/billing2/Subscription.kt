/*
 * Base for a store subscription offer. It keeps the item id, the display price, the price in
 * micro-units and the currency, and subclasses supply renewal, trial, description and formatted
 * price. The plan group, plan type and yearly flag are worked out again on every read by comparing
 * the item id with four private constants.
 */
package app.billing2

import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.core.billing.PlanType

abstract class Subscription(
    val sku: String,
    val price: String,
    val priceMicro: Long,
    val currency: String,
    open val details: Any?
) {

    val planGroup: PlanGroup
        get() {
            return when (sku) {
                IO_ZENBEFEN_PLUS_M, IO_ZENBEFEN_PLUS_Y -> PlanGroup.PLUS
                // Both of these ids fall in the PRO group, but planType below splits them into PRO
                // and PRO_100. Any id that matches no constant falls back to FREE in both
                // mappings.
                IO_ZENBEFEN_PRO_M_20, IO_ZENBEFEN_PRO_M_100 -> PlanGroup.PRO
                else -> PlanGroup.FREE
            }
        }

    val planType: PlanType
        get() {
            return when (sku) {
                IO_ZENBEFEN_PRO_M_20 -> PlanType.PRO
                IO_ZENBEFEN_PLUS_M -> PlanType.PLUS
                IO_ZENBEFEN_PLUS_Y -> PlanType.PLUS
                IO_ZENBEFEN_PRO_M_100 -> PlanType.PRO_100
                else -> PlanType.FREE
            }
        }

    val isYearly: Boolean
        get() = sku == IO_ZENBEFEN_PLUS_Y

    abstract fun isRenewable(): Boolean

    abstract fun getTrialPeriod(): Long

    abstract fun getDescription(): String

    /**
     * The price as the store formats it.
     */
    abstract fun getFormattedPrice2(): String

    override fun toString(): String {
        return "Subscription(sku='$sku', price='$price', priceMicro=$priceMicro, currency='$currency', details=$details)"
    }

    companion object {
        private const val IO_ZENBEFEN_PRO_M_20 = "io.zenbefen.pro.m.20"
        private const val IO_ZENBEFEN_PRO_M_100 = "io.zenbefen.pro.m.100"
        private const val IO_ZENBEFEN_PLUS_M = "io.zenbefen.plus.m"
        private const val IO_ZENBEFEN_PLUS_Y = "io.zenbefen.plus.y"
    }
}
