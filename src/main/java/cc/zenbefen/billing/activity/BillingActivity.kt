/*
 * Picks a launch mode from the intent, hands it to BillingViewModel, and renders the view model's
 * screen states as fragments in the main container or the side panel. Requests from the view model
 * go to the injected BillingService. The service's listener callbacks come back to the view model
 * as connection states or effects, which closes the loop. The client is initialized and given this
 * activity as listener in onCreate, connected in onStart, and released with the listener cleared
 * in onDestroy. Requests and purchase outcomes are also logged through the app's analytics
 * handler.
 */
package cc.zenbefen.billing.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import cc.zenbefen.billing.viewmodel.BillingViewModel
import billing.BillingListener
import billing.BillingService
import app.billing.dialog.BillingDialogFragment
import app.billing.dialog.BackNavFragment as BillingHelpFragment
import app.billing.dialog.PlanDetailsDialog
import app.billing.dialog.SecondBackNavFragment as PlanFeaturesFragment
import app.billing.dialog.PlanSummaryFragment
import app.billing.dialog.ProblemDialog
import app.permission2.getApp
import app.permission2.observeActivitySnackMessages
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogUtils
import org.slf4j.Logger
import app.billing2.BillingResult as BillingOperationResult
import app.billing2.BillingPurchase
import app.billing3.BillingClientEffect as BillingEffect
import app.billing3.BillingEvent
import app.billing3.BillingRequest
import app.billing3.ConnectionState
import app.billing3.SubscriptionNotice
import app.billing.ui.BillingPlansFragment
import app.billing.ui.ErrorFragment
import app.billing.ui.SubscriptionFragment
import app.billing.ui.PlanInfoFragment
import app.billing.ui.PlanListFragment
import app.billing.ui.PlansFragment
import java.util.Locale

/**
 * Shows the available billing plans and handles purchasing of subscriptions
 * through Google Play.
 */
class BillingActivity : BillingBaseActivity(), BillingListener {

    private val logger: Logger by lazy { LogUtils.getLoggerProvider().getLogger("BillingActivity") }

    // Lazy viewModel delegate and Billing client lateinit
    private val viewModel: BillingViewModel by viewModels()

    /**
     * Must be injected before onCreate calls initialize on it. Reading a lateinit property before
     * it is set throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var billingClient: BillingService

    override fun onStart() {
        super.onStart()

        // Runs on every start, after onCreate has already initialized the client and attached the
        // listener.
        billingClient.startConnection()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.mainContainer.background = null

        // Mode rules: no action gives 0 and ACTION_INTRO_PROMO gives 3. Any other action gives 1
        // unless the plusSupported extra is explicitly false, which gives 2. For example, action
        // "X" with plusSupported=false yields mode 2.
        val action = intent?.action
        val mode = if (!action.isNullOrEmpty()) {
            if (action == ACTION_INTRO_PROMO) {
                // Analytics fire only on first creation, not when the activity is recreated with
                // saved state.
                if (savedInstanceState == null) {
                    getApp().analyticsHandler.trackSimpleEvent("bl_view_promo_default")
                }
                3
            } else {
                if (savedInstanceState == null) {
                    // The event bundle carries the "feature" extra when present and is empty
                    // otherwise.
                    getApp().analyticsHandler.logEventLazy("bl_view_promo_limit") {
                        intent?.getStringExtra("feature")?.run {
                            bundleOf("bl_feature" to this)
                        } ?: Bundle()
                    }
                }
                // A missing plusSupported extra defaults to true, so mode 1 is chosen.
                if (intent?.getBooleanExtra(
                        IS_PLUS_SUPPORTED,
                        true
                    ) == true
                ) {
                    1
                } else {
                    2
                }
            }
        } else {
            if (savedInstanceState == null) {
                getApp().analyticsHandler.trackSimpleEvent("bl_tap_billing")
            }
            0
        }
        // The mode is set before any observer is attached, so the first screen state is computed
        // with it.
        viewModel.setMode(mode)

        // Loading, Error, Profile and AnyLimitIntro replace the whole container. List and notice
        // states first make sure a main screen exists and then fill the side panel. Purchase
        // outcomes close the panel and show a result screen on top.
        viewModel.getScreenState().observe(this) { state ->
            when (state) {
                is BillingEvent.Loading -> {
                    replaceFragment(PlanInfoFragment())
                }

                is BillingEvent.Error -> {
                    replaceFragment(ErrorFragment.newInstance(state.error))
                }

                is BillingEvent.Profile -> {
                    // The "main" tag is what showMainScreen checks to avoid rebuilding this
                    // screen.
                    replaceFragment(BillingPlansFragment(), "main")
                }

                is BillingEvent.AnyLimitIntro -> {
                    replaceFragment(PlanListFragment(), "main")
                }

                is BillingEvent.PlanList -> {
                    showMainScreen(mode)
                    showFragmentInSidePanel(PlanListFragment(), replace = true)
                }

                is BillingEvent.UpgradeList -> {
                    showMainScreen(mode)
                    showFragmentInSidePanel(PlansFragment(), replace = true)
                }

                is BillingEvent.NotConnectedBillingClientNotice -> {
                    showMainScreen(mode)
                    showFragmentInSidePanel(PlanFeaturesFragment(), replace = true)
                }

                is BillingEvent.NotSupportedClientTypeNotice -> {
                    showMainScreen(mode)
                    showFragmentInSidePanel(PlanSummaryFragment(), replace = true)
                }

                is BillingEvent.NotAllowedBillingPermissionNotice -> {
                    showMainScreen(mode)
                    showFragmentInSidePanel(BillingHelpFragment(), replace = true)
                }

                is BillingEvent.SubscriptionsUnavailable -> {
                    // This state shows the same BillingHelpFragment as the permission notice.
                    showMainScreen(mode)
                    showFragmentInSidePanel(BillingHelpFragment(), replace = true)
                }

                is BillingEvent.PurchaseError -> {
                    // The not-verified event is logged only when the error is flagged as coming
                    // from the backend.
                    if (state.backend) {
                        getApp().analyticsHandler.logEventLazy("bl_subscription_not_verified") {
                            bundleOf("sku" to state.sku)
                        }
                    }
                    showMainScreen(mode)
                    hideSidePanel()
                    // Added rather than replaced, under the back stack name "failure", which
                    // shouldPopBackStackEntry refuses to pop.
                    addFragment(ErrorFragment.newInstance(state.message), "failure")
                }

                is BillingEvent.SubscriptionSuccess -> {
                    showMainScreen(mode)
                    hideSidePanel()
                    // In mode 0 the success screen is stacked over the plans screen. In the promo
                    // modes it replaces the content with no back stack entry.
                    if (mode == 0) {
                        addFragment(SubscriptionFragment.newInstance(state.upgraded), "success")
                    } else {
                        replaceFragment(SubscriptionFragment.newInstance(state.upgraded), "success")
                    }
                }

                else -> {}
            }
        }

        // Each notice type gets its own dialog and tag. Any other notice type is ignored.
        viewModel.getDialogs().observe(this) { dialog ->
            if (dialog is SubscriptionNotice.PlusSubscriptionConfirmation) {
                PlanDetailsDialog.newInstance(dialog).show(supportFragmentManager, "plus")
            } else if (dialog is SubscriptionNotice.SubscribedToSameSubscriptionFromOtherAccountNotice) {
                getApp().analyticsHandler.logEventLazy("bl_subscription_issues") {
                    bundleOf("sku" to dialog.sku)
                }
                BillingDialogFragment.newInstance(dialog.sku)
                    .show(supportFragmentManager, "already")
            } else if (dialog is SubscriptionNotice.SubscribedFromAnotherAccountNotice) {
                getApp().analyticsHandler.logEventLazy("bl_subscription_issues") {
                    bundleOf("sku" to dialog.sku)
                }
                ProblemDialog.newInstance(dialog.state, dialog.sku)
                    .show(supportFragmentManager, "problems")
            }
        }

        billingClient.initialize(this)
        // The listener is attached here so callbacks from the connection opened in onStart reach
        // this activity.
        billingClient.setListener(this)

        viewModel.getActions().observe(this) { action ->
            when (action) {
                // Once connected, the store's purchases are asked for; their answer loads the
                // subscriptions (and asks for the active ones, which the client answers with the
                // same purchases, so that request is left unserved).
                is BillingRequest.Connect -> {
                    billingClient.restorePurchases()
                }

                is BillingRequest.GetSubscriptionsHistory -> {
                    billingClient.queryPurchaseHistory()
                }

                is BillingRequest.LoadSubscriptions -> {
                    // fetchSubscriptions runs on the IO dispatcher, and its result is posted back
                    // to Main before being handed to the view model. The child launch shares
                    // lifecycleScope, so it is cancelled when the activity is destroyed.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val subscriptions = billingClient.fetchSubscriptions()
                        // Send event to VM
                        launch(Dispatchers.Main) {
                            viewModel.onEffect(BillingEffect.SubscriptionsLoaded(subscriptions))
                        }
                    }
                }

                is BillingRequest.BindService -> {
                    // Reconnects the client when the view model asks for the service to be bound.
                    billingClient.startConnection()
                }

                is BillingRequest.Subscribe -> {
                    // The "trial" key carries the value of isRenewable() for the chosen
                    // subscription.
                    getApp().analyticsHandler.logEventLazy("bl_subscription_request") {
                        bundleOf(
                            "sku" to action.subscription.sku,
                            "trial" to action.subscription.isRenewable()
                        )
                    }
                    billingClient.launchPurchaseFlow(this, action.subscription)
                }

                is BillingRequest.ChangeSubscription -> {
                    getApp().analyticsHandler.logEventLazy("bl_subscription_request") {
                        bundleOf(
                            "sku" to action.subscription.sku,
                            "trial" to action.subscription.isRenewable()
                        )
                    }
                    // Passes the current purchase token along with the new subscription so the
                    // store can switch from the old plan.
                    billingClient.launchUpgradeFlow(this, action.subscription, action.oldToken)
                }

                is BillingRequest.Acknowledge -> {
                    getApp().analyticsHandler.logEventLazy("bl_subscription_verified") {
                        bundleOf("sku" to action.sku, "trial" to action.trial)
                    }
                    // Acknowledgement runs on IO. On success the view model receives Acknowledged.
                    // Otherwise it receives Failure with the store's response code and debug
                    // message.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val result: BillingOperationResult =
                            billingClient.acknowledgePurchase(action.token)
                        if (result.success) {
                            launch(Dispatchers.Main) {
                                viewModel.onEffect(
                                    BillingEffect.PurchaseResult.Acknowledged(action.sku, action.token)
                                )
                            }
                        } else {
                            launch(Dispatchers.Main) {
                                viewModel.onEffect(
                                    BillingEffect.PurchaseResult.Failure(
                                        action.sku, result.responseCode, result.debugMessage
                                    )
                                )
                            }
                        }
                    }
                }

                is BillingRequest.ManageSubscription -> {
                    openSubscriptions()
                }

                else -> {}
            }
        }

        viewModel.getSnackMessages().observeActivitySnackMessages(this, binding.root)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The client is released and the listener is cleared, so no callback can reach a destroyed
        // activity.
        billingClient.release()
        billingClient.setListener(null)
    }

    override fun onConnected() {
        // Every connection callback is turned into a ConnectionState value for the view model.
        viewModel.onConnectionState(ConnectionState.Connected)
    }

    override fun onConnectionFailure(code: Int, error: String?) {
        viewModel.onConnectionState(ConnectionState.ConnectionFailure(code, error))
    }

    override fun onDisconnected() {
        viewModel.onConnectionState(ConnectionState.Disconnected)
    }

    override fun onPurchasesAvailable(purchases: Array<BillingPurchase>) {
        // Purchases reported by the client are wrapped in a single effect.
        viewModel.onEffect(BillingEffect.AvailableSubscription(purchases))
    }

    override fun onPurchaseVerified(sku: String, token: String) {
        getApp().analyticsHandler.logEventLazy("bl_subscription_verified") {
            bundleOf("sku" to sku)
        }
        viewModel.onEffect(BillingEffect.PurchaseResult.Purchased(sku, token))
        // Besides reporting Purchased, this closes the side panel and dismisses the progress
        // dialog that onAcknowledged opened.
        hideSidePanel()
        dismissProgressDialog()
    }

    override fun onPurchased(sku: String, token: String) {
        viewModel.onEffect(BillingEffect.PurchaseResult.Purchased(sku, token))
    }

    override fun onPurchaseFailure(result: BillingOperationResult, sku: String, token: String) {
        getApp().analyticsHandler.logEventLazy("bl_subscription_failure") {
            bundleOf("sku" to sku, "error" to result.responseCode)
        }
        viewModel.onEffect(
            BillingEffect.PurchaseResult.Failure(
                sku, result.responseCode, result.debugMessage
            )
        )
    }

    override fun onAcknowledged(sku: String, token: String) {
        getApp().analyticsHandler.logEventLazy("bl_subscription_acknowledged") {
            bundleOf("sku" to sku)
        }
        viewModel.onEffect(BillingEffect.PurchaseResult.Acknowledged(sku, token))

        // Launched in lifecycleScope, so the dialog is not shown if the activity is already
        // destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            showProgressDialog()
        }
    }

    override fun onPurchaseCancelled(sku: String?) {
        viewModel.onEffect(BillingEffect.PurchaseResult.Cancelled(sku))
    }

    override fun onAlreadyOwned(sku: String?) {
        getApp().analyticsHandler.logEventLazy("bl_subscription_failure") {
            bundleOf("sku" to sku, "error" to 7)
        }
        viewModel.onEffect(BillingEffect.PurchaseResult.AlreadyOwned(sku))
    }

    override fun onQueryFailed(responseCode: Int, debugMessage: String?) {
        // The error code and message are dropped. The view model receives an AvailableSubscription
        // built with no arguments.
        viewModel.onEffect(BillingEffect.AvailableSubscription())
    }

    private fun openSubscriptions() {
        // When the profile has a subscription SKU, the link points at that subscription. For
        // example, package p and SKU "monthly" give ...?package=p&sku=monthly. Without a SKU the
        // link opens the general subscriptions page. Locale.ENGLISH keeps the formatting
        // independent of the device locale.
        val sku = viewModel.getProfileState().value?.subscriptionSKU
        val urlToSubscriptions = if (!sku.isNullOrEmpty()) {
            String.format(
                Locale.ENGLISH,
                "https://play.google.com/store/account/subscriptions?package=%s&sku=%s",
                packageName,
                sku
            )
        } else {
            String.format(
                Locale.ENGLISH,
                "https://play.google.com/store/account/subscriptions?package=%s",
                packageName
            )
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlToSubscriptions))
        startActivity(intent)
    }

    /**
     * Adds the fragment on top of the current content and records a back stack entry under the
     * same name as the tag.
     */
    private fun addFragment(fragment: Fragment, tag: String) {
        // Add fragment to the back stack
        supportFragmentManager.beginTransaction().apply {
            add(binding.mainContainer.id, fragment, tag)
            addToBackStack(tag)
        }.commit()
    }

    /**
     * Replaces the container content without a back stack entry. The tag may be null.
     */
    private fun replaceFragment(fragment: Fragment, tag: String? = null) {
        supportFragmentManager.beginTransaction()
            .replace(binding.mainContainer.id, fragment, tag)
            .commit()
    }

    private fun showMainScreen(mode: Int) {
        // Do nothing, as main screen is already open
        if (supportFragmentManager.findFragmentByTag("main") != null) return

        // Modes 1, 2 and 3 use the plan list, and mode 0 uses the plans screen. For example, mode
        // 0 installs BillingPlansFragment tagged "main".
        val fragment: Fragment = when (mode) {
            1, 2, 3 -> {
                PlanListFragment()
            }
            else -> {
                BillingPlansFragment()
            }
        }
        replaceFragment(fragment, "main")
    }

    override fun shouldPopBackStackEntry(backStackEntry: FragmentManager.BackStackEntry): Boolean {
        // Returns false for the "success" and "failure" entries and true for all others.
        return !(backStackEntry.name == "success" || backStackEntry.name == "failure")
    }

    companion object {
        private const val ACTION_INTRO_PROMO = "cc.zenbefen.billing.ACTION_INTRO_PROMO"
        private const val IS_PLUS_SUPPORTED = "plusSupported"
    }
}
