/*
 * Lists the commands the billing layer can be asked to carry out as a sealed hierarchy. Commands
 * with no parameters are data objects; Subscribe, ChangeSubscription and Acknowledge are data
 * classes that carry the subscription, the old token, or the sku, token and trial flag they need.
 */
package app.billing3

import app.billing2.Subscription

sealed class BillingRequest {
    data object None : BillingRequest()

    data object Connect : BillingRequest()

    /**
     * Connects to the store's billing service when the connection is not up.
     */
    data object BindService : BillingRequest()

    data object LoadSubscriptions : BillingRequest()

    data class Subscribe(val subscription: Subscription) : BillingRequest()

    data class ChangeSubscription(
        val subscription: Subscription,
        val oldToken: String
    ) : BillingRequest()

    data class Acknowledge(
        val sku: String,
        val token: String,
        val trial: Boolean
    ) : BillingRequest()

    data object GetActiveSubscriptions : BillingRequest()

    data object GetSubscriptionsHistory : BillingRequest()

    data object ManageSubscription : BillingRequest()
}
