/*
 * Connects the app's BillingService interface to the Play Billing library for subscription
 * products. initialize builds the BillingClient and startConnection connects it. The launch,
 * restore, fetch and acknowledge methods then act on that client. While the client is null, every
 * client call is skipped, so flows and queries do nothing, fetchSubscriptions returns an empty
 * array and acknowledgePurchase reports failure. Library callbacks are turned into BillingListener
 * calls, each launched on the main dispatcher in this object's own coroutine scope, which release
 * cancels.
 */
package app.billing.offer

import android.app.Activity
import android.content.Context
import billing.BillingListener
import billing.BillingService
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogUtils
import app.billing2.BillingPurchase
import app.billing2.BillingResult
import app.billing2.Subscription
import org.slf4j.Logger
import kotlin.coroutines.CoroutineContext

internal class PlayStoreBillingClient : BillingService, CoroutineScope {

    /**
     * The SupervisorJob keeps one failing child from cancelling the scope and the other pending
     * callbacks. Default is only the base dispatcher, since every launch in this class overrides
     * it with Main.
     */
    private val scope = SupervisorJob() + Dispatchers.Default
    override val coroutineContext: CoroutineContext get() = scope

    private val logger: Logger = LogUtils.getLoggerProvider().getLogger("PlayStoreBillingClient")

    /**
     * Null until initialize runs; each use goes through a safe call, so calling methods before
     * initialize silently does nothing.
     */
    private var billingClient: BillingClient? = null
    /**
     * Read inside each launched coroutine rather than captured, so the listener set at dispatch
     * time gets the event, and a null listener drops it.
     */
    private var listener: BillingListener? = null

    /**
     * Lazy, so one instance is handed to the builder in initialize; it only forwards to
     * onPurchasesUpdated.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener by lazy {
        PurchasesUpdatedListener { billingResult2, list ->
            onPurchasesUpdated(billingResult2, list)
        }
    }

    private val billingClientStateListener: BillingClientStateListener by lazy {
        object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult2: com.android.billingclient.api.BillingResult) {
                // Code 0 is the library's OK code; any other code is forwarded with its debug
                // message as a connection failure.
                if (billingResult2.responseCode == 0) {
                    launch(Dispatchers.Main) {
                        listener?.onConnected()
                    }
                } else {
                    launch(Dispatchers.Main) {
                        listener?.onConnectionFailure(
                            billingResult2.responseCode,
                            billingResult2.debugMessage
                        )
                    }
                }
            }

            /**
             * Only reports the loss; nothing in this class reconnects, so a new startConnection
             * call is needed.
             */
            override fun onBillingServiceDisconnected() {
                launch(Dispatchers.Main) {
                    listener?.onDisconnected()
                }
            }
        }
    }

    override fun startConnection() {
        // runCatching covers only exceptions thrown synchronously by startConnection; later
        // outcomes arrive through billingClientStateListener. With no client, the safe call yields
        // null, the block succeeds, and no callback of any kind follows.
        kotlin.runCatching {
            billingClient?.startConnection(billingClientStateListener)
        }.onFailure {
            launch(Dispatchers.Main) {
                // The failure is always reported asynchronously, at least 500 ms later, so
                // startConnection returns before onConnectionFailure fires.
                delay(500L)
                listener?.onConnectionFailure(-4, "Failed to start connection to billing service")
            }
        }
    }

    /**
     * Must run before startConnection and the other client calls, because they all read
     * billingClient.
     */
    override fun initialize(context: Context) {
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
    }

    override fun launchUpgradeFlow(
        activity: Activity,
        subscription: Subscription,
        oldToken: String,
    ) {
        // subscription must be a TrialOffer whose details are ProductDetails; anything else throws
        // ClassCastException here.
        val trialOffer = subscription as TrialOffer
        val details = trialOffer.details as com.android.billingclient.api.ProductDetails
        val allOffers = details.subscriptionOfferDetails
        // Offer choice: a single offer is used whatever its tags. With several, the first tagged
        // "trial" wins, else the first offer. For example, [base, trial-tagged] picks the second;
        // [a, b] with no tag picks a. A null or empty list gives no token.
        val offerToken = if (allOffers?.size == 1) {
            allOffers.first().offerToken
        } else if (!allOffers.isNullOrEmpty()) {
            val taggedOffer = allOffers.firstOrNull { it.offerTags.contains("trial") }
            taggedOffer?.offerToken ?: allOffers.firstOrNull()?.offerToken
        } else {
            null
        }
        val flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                        .let { builder ->
                            builder.setProductDetails(details)
                            // setOfferToken is applied only when a token was found; otherwise the
                            // product parameters carry the details alone.
                            offerToken?.let(builder::setOfferToken)
                            builder
                        }
                        .build()
                )
            ).setIsOfferPersonalized(offerToken != null)
            .setSubscriptionUpdateParams(
                com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldToken)
                    .setSubscriptionReplacementMode(1)
                    .build()
            )
            .build()
        // The returned result is ignored; the outcome arrives later through
        // purchasesUpdatedListener and onPurchasesUpdated.
        billingClient?.launchBillingFlow(activity, flowParams)
    }

    /**
     * Uses the same cast, offer choice and product parameters as launchUpgradeFlow, but sets no
     * subscription update parameters, so it starts a new purchase rather than a replacement.
     */
    override fun launchPurchaseFlow(activity: Activity, subscription: Subscription) {
        val trialOffer = subscription as TrialOffer
        val details = trialOffer.details as com.android.billingclient.api.ProductDetails
        val allOffers = details.subscriptionOfferDetails
        val offerToken = if (allOffers?.size == 1) {
            allOffers.first().offerToken
        } else if (!allOffers.isNullOrEmpty()) {
            val taggedOffer = allOffers.firstOrNull { it.offerTags.contains("trial") }
            taggedOffer?.offerToken ?: allOffers.firstOrNull()?.offerToken
        } else {
            null
        }
        val flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                        .let { builder ->
                            builder.setProductDetails(details)
                            offerToken?.let(builder::setOfferToken)
                            builder
                        }
                        .build()
                )
            ).setIsOfferPersonalized(offerToken != null)
            .build()
        billingClient?.launchBillingFlow(activity, flowParams)
    }

    /**
     * The callback discards the result, so this query never leads to a listener call.
     */
    override fun queryPurchaseHistory() {
        val queryParams = QueryPurchaseHistoryParams.newBuilder()
            .setProductType("subs")
            .build()
        billingClient?.queryPurchaseHistoryAsync(queryParams) { billingResult2, list ->
            ignorePurchasesResult(billingResult2, list)
        }
    }

    override fun setListener(listener: BillingListener?) {
        this.listener = listener
    }

    /**
     * Queries currently owned subscriptions; onPurchasesQueried turns the answer into listener
     * calls.
     */
    override fun restorePurchases() {
        val queryParams = QueryPurchasesParams.newBuilder()
            .setProductType("subs")
            .build()
        billingClient?.queryPurchasesAsync(queryParams) { billingResult2, list ->
            onPurchasesQueried(billingResult2, list)
        }
    }

    /**
     * Maps a purchase-flow result to listener calls by response code. Each purchase is reported by
     * its first product only, and this method never acknowledges anything itself.
     */
    private fun onPurchasesUpdated(billingResult2: com.android.billingclient.api.BillingResult, list: List<Purchase>?) {
        when (billingResult2.responseCode) {
            0 -> {
                val items = list
                // A success with a null or empty list produces no listener call at all.
                if (items.isNullOrEmpty()) return

                items.forEach { purchase ->
                    if (purchase.isAcknowledged) {
                        val token = purchase.purchaseToken
                        val products = purchase.products
                        logger.debug(
                            "PurchasesUpdatedListener: already acknowledged token=$token sku=${products.firstOrNull()}"
                        )
                        launch(Dispatchers.Main) {
                            listener?.onAcknowledged(
                                purchase.products.first(),
                                purchase.purchaseToken,
                            )
                        }
                    } else {
                        launch(Dispatchers.Main) {
                            listener?.onPurchased(
                                purchase.products.first(),
                                purchase.purchaseToken,
                            )
                        }
                    }
                }
            }
            // Codes 1 and 7 report the first product of the first purchase, or null when the list
            // is null or empty.
            1 -> {
                launch(Dispatchers.Main) {
                    listener?.onPurchaseCancelled(
                        list?.firstOrNull()?.products?.firstOrNull()
                    )
                }
            }
            7 -> {
                launch(Dispatchers.Main) {
                    listener?.onAlreadyOwned(
                        list?.firstOrNull()?.products?.firstOrNull()
                    )
                }
            }
            else -> {
                // Any other code is reported only when a purchase list is present, using its first
                // purchase; with a null list the failure goes unreported.
                val purchase = list?.first()
                if (purchase != null) {
                    launch(Dispatchers.Main) {
                        listener?.onPurchaseFailure(
                            BillingResult(
                                success = false,
                                responseCode = billingResult2.responseCode,
                                debugMessage = billingResult2.debugMessage,
                            ),
                            purchase.products.first(),
                            purchase.purchaseToken,
                        )
                    }
                }
            }
        }
    }

    /**
     * Splits owned purchases by acknowledgement. Purchases with no products are skipped in both
     * groups.
     */
    private fun onPurchasesQueried(billingResult2: com.android.billingclient.api.BillingResult, list: List<Purchase>) {
        if (billingResult2.responseCode == 0) {
            if (list.isEmpty()) {
                launch(Dispatchers.Main) {
                    listener?.onPurchasesAvailable(emptyArray())
                }
                return
            }

            // Each unacknowledged purchase gets its own onPurchaseVerified call. For example,
            // three purchases with one unacknowledged give one onPurchaseVerified call and an
            // array of two.
            val unacknowledged = list.filter { !it.isAcknowledged && it.products.isNotEmpty() }
            unacknowledged.forEach { purchase ->
                launch(Dispatchers.Main) {
                    listener?.onPurchaseVerified(purchase.products.first(), purchase.purchaseToken)
                }
            }

            // onPurchasesAvailable is still called when every purchase is unacknowledged, and then
            // receives an empty array.
            val acknowledged = list.filter { it.isAcknowledged && it.products.isNotEmpty() }
            val billingPurchases = acknowledged.map { pr ->
                BillingPurchase(pr.products.first(), pr.purchaseToken, pr.isAutoRenewing)
            }.toTypedArray()

            launch(Dispatchers.Main) {
                listener?.onPurchasesAvailable(billingPurchases)
            }
        } else {
            launch(Dispatchers.Main) {
                listener?.onQueryFailed(
                    billingResult2.responseCode,
                    billingResult2.debugMessage,
                )
            }
        }
    }

    private fun ignorePurchasesResult(billingResult2: com.android.billingclient.api.BillingResult, list: List<*>?) {
        // The history result is not used
    }

    /**
     * Requests details for every ID in productIds as a subscription and keeps only those that
     * TrialOffer.create accepts.
     */
    override suspend fun fetchSubscriptions(): Array<Subscription> {
        val products = productIds.map { sku ->
            com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType("subs")
                .build()
        }
        val queryParams = com.android.billingclient.api.QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()
        // A null client or a null details list both yield an empty array rather than an error.
        return billingClient?.let { client ->
            client.queryProductDetails(queryParams)
                .productDetailsList
                ?.mapNotNull { TrialOffer.create(it) }
                ?.toTypedArray()
        } ?: emptyArray<Subscription>()
    }

    /**
     * Success is reported only for response code 0; with no client the result is code 3 and an
     * empty message.
     */
    override suspend fun acknowledgePurchase(token: String): BillingResult {
        val queryParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(token)
            .build()
        // The suspending extension waits for the library's answer; with no client the result stays
        // null.
        val billingResult2 = billingClient?.let {
            it.acknowledgePurchase(queryParams)
        }
        // Any non-zero code, including a real code 3 from the library, yields success false with
        // the library's message.
        return if (billingResult2?.responseCode == 0) {
            BillingResult(
                success = true,
                responseCode = 0,
                debugMessage = null,
            )
        } else {
            BillingResult(
                success = false,
                responseCode = billingResult2?.responseCode ?: 3,
                debugMessage = billingResult2?.debugMessage.orEmpty(),
            )
        }
    }

    /**
     * After the scope is cancelled, launch calls no longer run their blocks, so no listener
     * callbacks follow release, not even ones queued but not yet started.
     */
    override fun release() {
        billingClient?.endConnection()
        coroutineContext.cancel()
    }

    companion object {
        /**
         * The fixed subscription product IDs that fetchSubscriptions requests.
         */
        private val productIds = arrayListOf(
            "io.zenbefen.plus.m",
            "io.zenbefen.plus.y",
            "io.zenbefen.pro.m.20",
            "io.zenbefen.pro.m.100",
        )
    }
}
