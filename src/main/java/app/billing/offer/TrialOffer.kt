/*
 * Wraps Play Billing product details as a Subscription and derives the prices it shows. create
 * picks one pricing phase to fix the base price, micros and currency. The overrides rescan the
 * offers on each call for the cheapest positive-priced one and fall back to those base values when
 * none is found.
 */
package app.billing.offer

import app.billing2.Subscription
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import com.android.billingclient.api.ProductDetails
import java.util.regex.Pattern

class TrialOffer(
    sku: String,
    price: String,
    priceMicro: Long,
    currency: String,
    override val details: ProductDetails
) : Subscription(sku, price, priceMicro, currency, details) {

    companion object {

        private fun lowestPricePair(details: ProductDetails) = details.cheapestPhasePair()

        private fun List<ProductDetails.PricingPhase>.findRecurringPhase(): ProductDetails.PricingPhase? {
            // Mode 1 is Play Billing's infinite recurring mode.
            return find { it.recurrenceMode == 1 }
        }

        private fun List<ProductDetails.SubscriptionOfferDetails>.findRecurringOffer(): ProductDetails.SubscriptionOfferDetails? {
            return find { it.pricingPhases.pricingPhaseList.first().recurrenceMode == 1 }
        }

        private fun ProductDetails.cheapestPhasePair(): Pair<Long, String>? {
            // Skips offers whose first phase is free; for example, first phases of 0, 4,990,000
            // and 29,990,000 micros pick 4,990,000. Returns null when no offer remains.
            return subscriptionOfferDetails?.filter { it.pricingPhases.pricingPhaseList.first().priceAmountMicros > 0L }?.minByOrNull {
                it.pricingPhases.pricingPhaseList.first().priceAmountMicros
            }?.let {
                val phase = it.pricingPhases.pricingPhaseList.first()
                Pair(phase.priceAmountMicros, phase.formattedPrice)
            }
        }

        fun create(details: ProductDetails): TrialOffer? {
            val offers = details.subscriptionOfferDetails
            if (offers == null || offers.isEmpty()) {
                return null
            }

            val sku = details.productId
            // With one offer, its first phase is used; otherwise the first infinitely recurring
            // offer (or else the first offer) is taken, then its recurring phase (or else its
            // first phase).
            val firstPhase = if (offers.size == 1) {
                offers.first().pricingPhases.pricingPhaseList.first()
            } else {
                val offerDetails = offers.findRecurringOffer() ?: offers.first()
                offerDetails.pricingPhases.pricingPhaseList.findRecurringPhase() ?: offerDetails.pricingPhases.pricingPhaseList.first()
            }
            val price = firstPhase.formattedPrice
            val priceMicro = firstPhase.priceAmountMicros
            val currency = firstPhase.priceCurrencyCode

            return TrialOffer(sku, price, priceMicro, currency, details)
        }
    }

    /**
     * Returns price micros, not a duration.
     */
    override fun getTrialPeriod() = lowestPricePair(details)?.first ?: priceMicro

    override fun getFormattedPrice2(): String {
        return lowestPricePair(details)?.second ?: price
    }

    override fun isRenewable(): Boolean {
        // True when any offer has the "trial" tag, whatever its price.
        return (details.subscriptionOfferDetails?.find {
            it.offerTags.contains("trial")
        }) != null
    }

    override fun getDescription(): String {
        // Only this SKU gets a per-period amount.
        if (sku != "io.zenbefen.plus.y") {
            return getFormattedPrice2()
        }

        // For example, 59,990,000 cheapest micros divided by 12,000,000 give about 5.0.
        val descriptionAndTime = lowestPricePair(details)
        val time = descriptionAndTime?.first ?: Long.MAX_VALUE
        val description = descriptionAndTime?.second ?: price

        // price micros spread over 12 periods
        val formattedPrice =
            DecimalsFormat.FRACTION_2.decimalFormat.format(time / (120 * 100000f))

        // Replaces the first digit run in the store-formatted price with that amount and keeps its
        // symbol; if there is no match, the currency code is prefixed instead.
        val matcher = Pattern.compile(
            "(((\\d+)(,|.)(\\d+))+((,|.)(\\d+))*)",
            Pattern.CASE_INSENSITIVE
        ).matcher(description)

        return if (matcher.find()) {
            val descriptionBuilder = StringBuilder(description)
            descriptionBuilder.replace(matcher.start(0), matcher.end(0), formattedPrice)
            descriptionBuilder.toString()
        } else {
            "$currency $formattedPrice"
        }
    }
}
