/*
 * Models the outcomes the billing client reports as a sealed hierarchy: purchase results, the
 * loaded subscription list and the purchases held. The sku is nullable on cancelled, already-owned
 * and failed results, but acknowledged and purchased results must have both a sku and a token. The
 * two classes that hold arrays override equality so that instances with equal elements compare and
 * hash alike.
 */
package app.billing3

import app.billing2.BillingPurchase
import app.billing2.Subscription

sealed class BillingClientEffect {

    sealed class PurchaseResult : BillingClientEffect() {
        data class Cancelled(
            val sku: String?
        ) : PurchaseResult()

        data class AlreadyOwned(
            val sku: String?
        ) : PurchaseResult()

        data class Failure(
            val sku: String?,
            val code: Int,
            val message: String?
        ) : PurchaseResult()

        data class Acknowledged(
            val sku: String,
            val token: String,
        ) : PurchaseResult()

        /**
         * Although nested in PurchaseResult, this extends BillingClientEffect directly, so it is
         * not a PurchaseResult and a when over PurchaseResult will not match it.
         */
        data class Purchased(
            val sku: String,
            val token: String
        ) : BillingClientEffect()
    }

    data class SubscriptionsLoaded(
        val subscriptions: Array<Subscription>
    ) : BillingClientEffect() {
        // Compares array contents rather than array references.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as SubscriptionsLoaded
            if (!subscriptions.contentEquals(other.subscriptions)) return false
            return true
        }

        /**
         * Hashes the array contents, so instances that equals treats as equal also get equal hash
         * codes.
         */
        override fun hashCode(): Int {
            return subscriptions.contentHashCode()
        }
    }

    data class AvailableSubscription(
        val purchases: Array<BillingPurchase> = arrayOf()
    ) : BillingClientEffect() {
        // Compares array contents rather than array references.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as AvailableSubscription
            if (!purchases.contentEquals(other.purchases)) return false
            return true
        }

        override fun hashCode(): Int {
            return purchases.contentHashCode()
        }
    }
}
