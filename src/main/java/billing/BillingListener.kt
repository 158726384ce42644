package billing

import app.billing2.BillingPurchase
import app.billing2.BillingResult

/**
 * What the billing client reports, always on the main thread.
 */
interface BillingListener {
    fun onConnected()

    fun onConnectionFailure(code: Int, error: String?)

    fun onDisconnected()

    /**
     * The acknowledged purchases the store holds.
     */
    fun onPurchasesAvailable(purchases: Array<BillingPurchase>)

    /**
     * A purchase the store holds that is not acknowledged yet.
     */
    fun onPurchaseVerified(sku: String, token: String)

    fun onPurchased(sku: String, token: String)

    fun onAcknowledged(sku: String, token: String)

    fun onPurchaseFailure(result: BillingResult, sku: String, token: String)

    fun onPurchaseCancelled(sku: String?)

    fun onAlreadyOwned(sku: String?)

    fun onQueryFailed(responseCode: Int, debugMessage: String?)
}
