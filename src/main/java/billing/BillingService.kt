package billing

import android.app.Activity
import android.content.Context
import app.billing2.BillingResult
import app.billing2.Subscription

/**
 * The store's billing client: connects to the store, offers the app's subscriptions, runs the
 * purchase flows and reports what happens to its listener.
 */
interface BillingService {
    /**
     * Must run before every other call.
     */
    fun initialize(context: Context)

    fun setListener(listener: BillingListener?)

    fun startConnection()

    /**
     * Asks for the purchases the store holds for this user.
     */
    fun restorePurchases()

    fun queryPurchaseHistory()

    suspend fun fetchSubscriptions(): Array<Subscription>

    fun launchPurchaseFlow(activity: Activity, subscription: Subscription)

    /**
     * Replaces the subscription bought with oldToken by this one.
     */
    fun launchUpgradeFlow(activity: Activity, subscription: Subscription, oldToken: String)

    suspend fun acknowledgePurchase(token: String): BillingResult

    fun release()
}
