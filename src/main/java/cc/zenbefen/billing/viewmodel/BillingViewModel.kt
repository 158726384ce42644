/*
 * Drives the subscription screens by combining the signed-in organization and plan, the purchases
 * reported by the billing client and the server's verification into a BillingProfile, arrays of
 * plan cards, and screen, dialog and snack events, all exposed as LiveData. Store results arrive
 * through onConnectionState and onEffect, and server responses arrive through handlers registered
 * on the ServerEventListener in init. Both feed the subState observer, which moves a purchase from
 * Propose through Purchased, Verified and Acknowledged, or ends it in Failure. Requests for the
 * billing client leave as one-shot values on the actions LiveData. Most handlers use setValue and
 * so must run on the main thread, while results from the IO coroutine and the network callback are
 * posted.
 */
package cc.zenbefen.billing.viewmodel

import app.misc.hasPermission
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing3.BillingConnectionState
import app.billing3.BillingClientEffect as BillingEffect
import app.billing3.BillingEvent
import app.billing3.BillingPlanCardListSelection
import app.billing3.BillingPlanCardState
import app.billing3.BillingProfile
import app.billing3.BillingRequest
import app.billing3.ConnectionState
import billing.LoginFlags
import app.billing3.fromPlanDataMap
import app.billing3.toPlanMap
import app.billing3.PlanTier
import app.billing3.PurchaseResult
import app.billing3.SubscriptionNotice
import cache.BillingDataCache
import plan.details.PlanCatalog
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.billing.VerifyPaymentAction
import cc.zenbefen.client.protocol.action.organization.GetOrganizationAction
import cc.zenbefen.client.protocol.action.organization.GetPlanWithCountersAction
import cc.zenbefen.client.protocol.dto.BillingData
import cc.zenbefen.client.protocol.dto.PlanWithCountersDTO
import cc.zenbefen.client.protocol.response.billing.VerifyPurchaseResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.organization.PlanWithCountersResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.PlanGroup
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.billing.ClientType
import cc.zenbefen.model.core.billing.OfferType
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.billing.PlanData
import cc.zenbefen.model.core.billing.PlanType
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.repository.AccountRepository
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogUtils
import org.slf4j.Logger
import app.protocol.ServerEventListener
import app.billing2.BillingPurchase
import app.billing2.BillingPurchaseHistory
import app.billing2.Subscription
import app.remote.ServerApiClient
import com.zenbefen.android.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * accountRepository and client are nullable and are set to null in onCleared; when either is null
 * at construction, the setup in init that depends on it is skipped.
 */
class BillingViewModel(
    context: Context,
    savedStateHandle: SavedStateHandle,
    private var accountRepository: AccountRepository?,
    private var client: ServerEventListener?,
    private var serverData: ServerData
) : ViewModel() {
    private val logger: Logger by lazy { LogUtils.getLoggerProvider().getLogger("BillingViewModel") }

    /**
     * Only the package name is kept from the Context, and it is sent with each
     * VerifyPaymentAction.
     */
    private val packageName: String = context.packageName

    /**
     * Fields read through savedStateHandle.getLiveData are restored when the view model is
     * recreated, so their values must be types a Bundle can hold.
     */
    private val organization = savedStateHandle.getLiveData<Organization>(KEY_ORGANIZATION)

    private val plan = savedStateHandle.getLiveData<Plan>(KEY_PLAN)

    /**
     * Starts on the Profile screen unless a saved screen state is restored.
     */
    private val screenState = savedStateHandle.getLiveData<BillingEvent>(KEY_SCREEN_STATE, BillingEvent.Profile)

    /**
     * Each dialog is a one-shot event: showDialog sets the notice and then posts None.
     */
    private val dialog = MutableLiveData<SubscriptionNotice>(SubscriptionNotice.None.instance)

    private val profile = savedStateHandle.getLiveData<BillingProfile>(KEY_PROFILE)

    private val snackMessage = MutableLiveData<SnackMessage>(SnackMessage.None)

    private val loginState = MutableLiveData(LoginFlags())

    /**
     * Becomes Unavailable on connection failure or disconnect, and checkPurchaseGate then blocks
     * purchases with a notice.
     */
    private val purchaseState =
        MutableLiveData<BillingConnectionState>(BillingConnectionState.Initial)

    private val connectionState = MutableLiveData<ConnectionState>(ConnectionState.None)

    private val actions = MutableLiveData<BillingRequest>()

    /**
     * Holds only store subscriptions whose SKU is in SKUS, as filtered in the SubscriptionsLoaded
     * effect.
     */
    private val subscriptions = MutableLiveData(emptyArray<Subscription>())

    /**
     * Store purchases from the last AvailableSubscription effect; they are matched by token
     * against the profile's subscriptionToken and the plan's customerId.
     */
    private val customers = MutableLiveData(emptyArray<BillingPurchase>())

    private val customerRecords = MutableLiveData(emptyArray<BillingPurchaseHistory>())

    /**
     * Holds the chosen Plus and Pro SKUs and the current plan; it is passed to the card builders
     * in updateViewState.
     */
    private val planSelection = savedStateHandle.getLiveData<BillingPlanCardListSelection>(
        KEY_PLAN_LIST_SELECTION, BillingPlanCardListSelection()
    )

    /**
     * billingState and viewState are rebuilt together from the same subscriptions and selection,
     * using different card builders and free-card rules.
     */
    private val billingState = MutableLiveData<Array<BillingPlanCardState>>()

    private val viewState = MutableLiveData<Array<BillingPlanCardState>>()

    /**
     * Purchase progress; the observer in init reacts to each value, so setting it is how a
     * purchase step is started.
     */
    private val subState = savedStateHandle.getLiveData<PurchaseResult>(KEY_SUB_STATE, PurchaseResult.None)

    /**
     * Catalog plan data keyed by tier; it supplies display names and card data and is replaced
     * when remote config is loaded.
     */
    private val planGroups = MutableLiveData<EnumMap<PlanTier, PlanData>>()

    // SKUs that were purchased and are waiting for the server verification
    private var selectedSkus = arrayOf<String>()

    /**
     * TRIAL when the chosen subscription is renewable; later purchase results read it to set their
     * trial flag, so it must be set before Propose.
     */
    private var offerType: OfferType = OfferType.BASE

    /**
     * Cleared after the Plus confirmation dialog is first shown, so later Plus picks go straight
     * to Propose.
     */
    private var firstPlanCheck = true

    private var apiService: ServerApiClient? = null

    /**
     * The in-flight billing data request; a newer fetch cancels it.
     */
    private var activeCall: Call<BillingData>? = null

    /**
     * A screen requested while subscriptions were still empty; it is shown once
     * SubscriptionsLoaded arrives and is then cleared.
     */
    private var pendingState: BillingEvent? = null

    /**
     * Set by onPurchaseStarted so that the next connection result is reported as a snack instead
     * of a screen change.
     */
    private var snackPending: Boolean = false

    /**
     * Screen mode from setMode: 0 maps to Profile and 1 to 3 map to AnyLimitIntro; 2 also hides
     * the free card in viewState.
     */
    private var mode = 0

    init {
        // Local catalog defaults, so names and cards are available before loadRemoteConfig
        // replaces them.
        planGroups.value = PlanCatalog().createPlanMap()

        val repository = accountRepository
        if (repository != null) {
            val currentOrganization: Organization? = repository.organization
            if (currentOrganization != null) {
                // The organization is stored before its plan is applied, because applyPlan builds
                // a profile only when organization.value is set.
                updateOrganization(currentOrganization)
            }

            val permissionOn: Boolean = repository.role.hasPermission(Permission.BILLING)
            // True only when both organization and plan exist and isHidePlan is false; a missing
            // plan counts as hidden.
            val planVisible = repository.organization?.plan?.isHidePlan == false
            loginState.value = LoginFlags(permissionOn, planVisible)
        }

        // Any profile change, including posted ones, rebuilds the plan cards from the current
        // subscriptions.
        profile.observeForever {
            refreshPlanFilter()
        }

        // observeForever delivers the current value at once, so a value restored from saved state
        // is handled again during init; the default None falls into the empty branch.
        subState.observeForever { substate ->
            when (substate) {
                is PurchaseResult.Propose -> {
                    // A Propose for a SKU that isn't among the loaded subscriptions is dropped.
                    val subscription: Subscription =
                        subscriptions.value?.find { s: Subscription -> s.sku == substate.sku }
                            ?: return@observeForever
                    // A plan change is requested only when the profile has a non-empty token and a
                    // store purchase with that token exists; otherwise a new subscription is
                    // started.
                    val oldToken: String? = profile.value?.subscriptionToken
                    if (oldToken?.isNotEmpty() == true) {
                        val oldSub: BillingPurchase? =
                            customers.value?.find { s2: BillingPurchase ->
                                s2.token == oldToken
                            }
                        if (oldSub === null) {
                            dispatchAction(BillingRequest.Subscribe(subscription))
                        } else {
                            dispatchAction(BillingRequest.ChangeSubscription(subscription, oldToken))
                        }
                    } else {
                        dispatchAction(BillingRequest.Subscribe(subscription))
                    }
                }

                is PurchaseResult.Purchased -> {
                    // The SKU is recorded as waiting, and the purchase token goes to the server
                    // for verification; the reply comes back through the handler for
                    // VerifyPurchaseResponse.
                    selectedSkus = selectedSkus + substate.sku
                    client?.onServerAction(
                        VerifyPaymentAction(
                            packageName,
                            substate.sku,
                            substate.token,
                            if (substate.trial) OfferType.TRIAL else OfferType.BASE
                        )
                    )
                }

                is PurchaseResult.Verified -> {
                    // removeAt returns the array unchanged when indexOf gives -1, so an unexpected
                    // SKU leaves the list as it is.
                    selectedSkus = removeAt(selectedSkus, selectedSkus.indexOf(substate.sku))
                    dispatchAction(
                        BillingRequest.Acknowledge(
                            substate.sku, substate.token, substate.trial
                        )
                    )
                }

                is PurchaseResult.Acknowledged -> {

                    // The old plan type is read before refreshOrganization, whose responses later
                    // replace the profile.
                    val oldPlan: PlanType = profile.value?.planType ?: PlanType.FREE

                    // If the SKU isn't among the loaded subscriptions, the new plan type defaults
                    // to PLUS.
                    val newPlanType: PlanType = subscriptions.value
                        ?.find { s: Subscription ->
                            s.sku == substate.sku
                        }
                        ?.planType
                        ?: PlanType.PLUS

                    refreshOrganization()

                    subscriptions.value?.let { subs: Array<Subscription> ->
                        updateViewState(
                            subs, planSelection.value ?: BillingPlanCardListSelection()
                        )
                    }

                    // The flag compares the enum declaration order of the plan types, so it is
                    // true only when the new type is declared after the old one.
                    setScreenState(BillingEvent.SubscriptionSuccess(newPlanType > oldPlan))
                }

                is PurchaseResult.Failure -> {
                    // Builds the error text with a trailing B for backend failures; for example,
                    // message "Declined" with code 5 from the server gives "Declined\nError: 5B",
                    // and with no message gives "Error: 5B".
                    selectedSkus = removeAt(selectedSkus, selectedSkus.indexOf(substate.sku))
                    val message: String = if (substate.backend) {
                        if (!substate.message.isNullOrEmpty()) {
                            "${substate.message}\nError: ${substate.code}B"
                        } else {
                            "Error: ${substate.code}B"
                        }
                    } else {
                        if (!substate.message.isNullOrEmpty()) {
                            "${substate.message}\nError: ${substate.code}"
                        } else {
                            "Error: ${substate.code}"
                        }
                    }
                    setScreenState(BillingEvent.PurchaseError(message, substate.sku, substate.backend))
                }

                else -> { }
            }
        }

        // Acts only on successful LoginResponse objects among responses matching the given code
        // array, and recomputes the organization and login flags the same way as the repository
        // path above.
        client?.onEventWithArray(this, shortArrayOf(2)) { response: ServerResponse ->
            when {
                response.isSuccess && response is LoginResponse -> {
                    val org: Organization? =
                        response.loginDTO?.organization
                    if (org != null) {
                        updateOrganization(org)
                    }

                    val permissionOn: Boolean = response.loginDTO?.role.hasPermission(
                        Permission.BILLING
                    )
                    val planVisible =
                        response.loginDTO?.organization?.plan?.isHidePlan == false
                    loginState.value = LoginFlags(permissionOn, planVisible)
                }
                else -> { }
            }
        }

        client?.onEventWithArray(this, shortArrayOf(13)) { response: ServerResponse ->
            when (response) {
                is VerifyPurchaseResponse -> {
                    // The plan in the verification reply is applied before subState changes, so
                    // the profile already reflects it when Verified is handled.
                    response.objectBody?.plan?.let { np: Plan ->
                        applyPlan(np)
                    }

                    // A failed verification becomes a Failure with the backend flag set, which
                    // adds the B suffix to the message.
                    subState.value = when {
                        response.isSuccess -> PurchaseResult.Verified(
                            response.sku,
                            response.token,
                            offerType == OfferType.TRIAL
                        )
                        else -> PurchaseResult.Failure(
                            response.sku,
                            response.code.toInt(),
                            response.errorMessage,
                            true
                        )
                    }
                }

                else -> { }
            }
        }

        client?.onEventWithArray(this, shortArrayOf(14)) { response: ServerResponse ->
            when (response) {
                is PlanWithCountersResponse -> {
                    // Counters are merged into the existing profile; transformProfile ignores them
                    // while no profile exists.
                    response.objectBody?.let { pdto: PlanWithCountersDTO ->
                        applyPlanWithCounters(pdto)
                    }
                }

                else -> { }
            }
        }

        client?.onEventWithArray(this, shortArrayOf(172)) { response: ServerResponse ->
            when (response) {
                is OrganizationResponse -> {
                    // Only replaces the organization inside the current profile;
                    // organization.value itself isn't changed here.
                    response.objectBody?.let { org: Organization ->
                        transformProfile { p: BillingProfile ->
                            p.withOrganization(org)
                        }
                    }
                }

                else -> { }
            }
        }

        // Runs on the IO dispatcher and finishes later, so planGroups may still hold catalog
        // defaults for the rest of init.
        loadRemoteConfig()

        // refreshOrganization does nothing unless an organization was stored above.
        if (loginState.value?.permissionOn == true) refreshOrganization()
    }

    /**
     * Returns true when the purchase must stop, after switching to the matching notice screen. The
     * checks run in order: billing unavailable, then inactive login flags, then, only when hard is
     * true, a non-Android client on a paid plan. A missing profile counts as an Android client on
     * FREE and passes.
     */
    private fun checkPurchaseGate(hard: Boolean = true): Boolean {
        val state: BillingConnectionState? = purchaseState.value
        if (state is BillingConnectionState.Unavailable) {
            setScreenState(BillingEvent.NotConnectedBillingClientNotice(state))
            return true
        }

        val loginFlags: LoginFlags? = loginState.value
        if (loginFlags == null || !loginFlags.isActive) {
            setScreenState(BillingEvent.NotAllowedBillingPermissionNotice)
            return true
        }

        if (hard) {
            val clientType: ClientType = profile.value?.clientType ?: ClientType.ANDROID
            val planType: PlanType = profile.value?.planType ?: PlanType.FREE
            if (clientType != ClientType.ANDROID) {
                if (planType != PlanType.FREE) {
                    setScreenState(BillingEvent.NotSupportedClientTypeNotice(clientType))
                    return true
                }
            }
        }

        return false
    }

    /**
     * True when the loaded subscriptions include the SKU_PRO_20 entry; the current selection isn't
     * consulted.
     */
    private fun isPro20Selected(): Boolean {
        return subscriptions.value?.firstOrNull { s: Subscription -> s.sku == SKU_PRO_20 } != null
    }

    /**
     * Sends both requests only for a known organization; their replies are applied by the
     * OrganizationResponse and PlanWithCountersResponse handlers.
     */
    private fun refreshOrganization() {
        val currentOrg: Organization? = organization.value
        if (currentOrg != null) {
            client?.onServerAction(GetOrganizationAction())
            client?.onServerAction(GetPlanWithCountersAction(currentOrg.id))
        }
    }

    private fun updateOrganization(organization: Organization) {
        // A clone is stored, so later changes to the caller's object don't reach saved state.
        this.organization.value = Organization.clone(organization)
        organization.plan?.let { value: Plan ->
            applyPlan(value)
        }
    }

    private fun applyPlanWithCounters(dto: PlanWithCountersDTO) {
        transformProfile { p: BillingProfile ->
            p.withCounters(dto)
        }
    }

    /**
     * Uses postValue throughout because it is called from the IO coroutine in loadRemoteConfig as
     * well as from the network callback.
     */
    private fun applyPlanNames(map: EnumMap<PlanTier, PlanData>) {
        planGroups.postValue(map)

        plan.value?.let { updatedPlan: Plan ->
            planSelection.apply {
                postValue(value?.withPlan(updatedPlan, isPro20Selected())
                    ?: BillingPlanCardListSelection(updatedPlan, isPro20Selected())
                )
            }
        }

        // Renames the current plan, falling back to the plan group's own name when the map has no
        // entry for the tier.
        profile.value?.let { current: BillingProfile ->
            val tier: PlanTier = PlanTier.fromPlanType(current.planType)
            transformProfile { p: BillingProfile ->
                p.copy(planName = map[tier]?.name ?: current.planType.planGroup.name)
            }
        }
    }

    /**
     * Stores a clone of the plan, updates the selection, and rebuilds the profile from scratch
     * when an organization is known. Because setValue is used, it must run on the main thread.
     */
    private fun applyPlan(plan: Plan) {
        this.plan.value = plan.clone()

        planSelection.apply {
            value = value?.withPlan(plan, isPro20Selected())
                ?: BillingPlanCardListSelection(plan, isPro20Selected())
        }

        organization.value?.let { currentOrg: Organization ->
            val b: BillingPurchase? = customers.value?.firstOrNull {
                it.token == plan.customerId
            }

            val r: BillingPurchaseHistory? = customerRecords.value?.firstOrNull {
                it.token == plan.customerId
            }

            val p: BillingPurchase? = customers.value?.firstOrNull {
                it.token != plan.customerId
            }

            val planName: String? = buildPlanNames()[PlanGroup.Companion.valueOf(plan.type)]

            // The flags are: a matching purchase or history record exists; another purchase
            // exists; and not-renewing is taken from b, is true when only a history record
            // matches, and is null when neither matches.
            val newProfile = BillingProfile(
                currentOrg,
                plan,
                planName,
                b != null || r != null,
                p != null,
                if (b != null) !b.renewing else if (r != null) true else null,
            )

            profile.value = newProfile
        }
    }

    /**
     * Cached plan data is used when present; otherwise a network fetch fills the cache.
     */
    private fun loadRemoteConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            val map = BillingDataCache.load()
            if (map === null) {
                fetchBillingData()
            } else {
                applyPlanNames(fromPlanDataMap(map))
            }
        }
    }

    /**
     * Does nothing until subscriptions have been loaded.
     */
    private fun refreshPlanFilter() {
        val subs: Array<Subscription> = subscriptions.value ?: return
        updateViewState(subs, planSelection.value ?: BillingPlanCardListSelection())
    }

    private fun updateViewState(
        subs: Array<Subscription>,
        selection: BillingPlanCardListSelection
    ) {
        // Falls back to a fresh catalog map when planGroups has no value.
        val container = planGroups.value ?: PlanCatalog().createPlanMap()
        // The free card is included only for a FREE profile, and the current plan is marked only
        // for a paid profile on an Android or unknown client.
        billingState.postValue(BillingPlanCardState.createCards(
            planData = container,
            subscriptions = subs,
            selection = selection,
            includeFree = profile.value?.planType == PlanType.FREE,
            showCurrent = profile.value?.isPaid == true && isAndroidClient(profile.value?.clientType)
        ))

        // includeFree evaluates to true for every mode except 2.
        viewState.postValue(BillingPlanCardState.createCardsForFreeOrPro(
            planData = container,
            subscriptions = subs,
            selection = selection,
            includeFree = mode == 1 || mode != 2,
            showCurrent = profile.value?.isPaid == true && isAndroidClient(profile.value?.clientType)
        ))
    }

    /**
     * Creates the API client on first use, cancels any unfinished earlier request, and enqueues a
     * new one. A failed request is ignored, so the cached or catalog names stay in place.
     */
    private fun fetchBillingData() {
        if (apiService === null) apiService = ServerApiClient(serverData)

        if (activeCall != null && activeCall?.isCanceled() == false) {
            activeCall?.cancel()
        }

        // fetchPreview is used when the main host name contains "qa"; otherwise fetchThumbnail is
        // used.
        val newCall: Call<BillingData>? =
            if (serverData.mainHost.contains("qa")) apiService?.fetchPreview()
            else apiService?.fetchThumbnail()

        activeCall = newCall
        newCall?.enqueue(object : Callback<BillingData> {
            override fun onFailure(call: Call<BillingData>, t: Throwable) = Unit

            override fun onResponse(call: Call<BillingData>, response: Response<BillingData>) {
                response.body()?.let {
                    // The raw map is cached before it is applied, so the next loadRemoteConfig
                    // skips the network.
                    BillingDataCache.save(it.asMap())

                    applyPlanNames(it.toPlanMap())
                }
            }
        })
    }

    /**
     * dispatchAction doesn't post after None, so this only clears the current request.
     */
    private fun resetAction() { dispatchAction(BillingRequest.None) }

    /**
     * setValue delivers the snack at once and the posted None follows later, so an observer
     * attached afterwards doesn't replay the snack.
     */
    private fun showSnack(snack: SnackMessage) {
        snackMessage.value = snack
        snackMessage.postValue(SnackMessage.None)
    }

    private fun showDialog(dialog: SubscriptionNotice) {
        this.dialog.value = dialog
        this.dialog.postValue(SubscriptionNotice.None.instance)
    }

    private fun setScreenState(state: BillingEvent) { screenState.value = state }

    /**
     * Posts the result only when it differs by equality. Nothing happens without a profile. Until
     * the post runs, profile.value still holds the old profile, so two transforms in one pass both
     * start from it and only the later one is delivered.
     */
    private fun transformProfile(transform: (BillingProfile) -> BillingProfile) {
        profile.value?.let { current: BillingProfile ->
            val updated: BillingProfile = transform(current)
            if (updated != current) profile.postValue(updated)
        }
    }

    fun getActions(): LiveData<BillingRequest> { return actions }

    fun getSnackMessages(): LiveData<SnackMessage> { return snackMessage }

    fun getDialogs(): LiveData<SubscriptionNotice> { return dialog }

    /**
     * Each of FREE, PLUS and PRO always gets a name: the tier's name from planGroups when present,
     * otherwise the group's built-in name.
     */
    fun buildPlanNames(): EnumMap<PlanGroup, String> {
        val result = EnumMap<PlanGroup, String>(PlanGroup::class.java)
        val map = planGroups.value
        if (map == null) {
            result[PlanGroup.FREE] = PlanGroup.FREE.getName()
            result[PlanGroup.PLUS] = PlanGroup.PLUS.getName()
            result[PlanGroup.PRO] = PlanGroup.PRO.getName()
        } else {
            result[PlanGroup.FREE] = map[PlanTier.FREE]?.name ?: PlanGroup.FREE.getName()
            result[PlanGroup.PLUS] = map[PlanTier.PLUS]?.name ?: PlanGroup.PLUS.getName()
            result[PlanGroup.PRO] = map[PlanTier.PRO]?.name ?: PlanGroup.PRO.getName()
        }
        return result
    }

    fun getBillingState(): LiveData<Array<BillingPlanCardState>> { return billingState }

    fun getProfileState(): LiveData<BillingProfile> { return profile }

    fun getScreenState(): LiveData<BillingEvent> { return screenState }

    fun getViewState(): LiveData<Array<BillingPlanCardState>> { return viewState }

    /**
     * Connected marks billing available only for an active login and always sends Connect;
     * failures and disconnects mark it unavailable. A pending snack from onPurchaseStarted is
     * shown and then cleared.
     */
    fun onConnectionState(state: ConnectionState) {
        when (state) {
            is ConnectionState.Connected -> {
                if (loginState.value?.isActive == true) {
                    purchaseState.postValue(BillingConnectionState.Available)
                }
                dispatchAction(BillingRequest.Connect)
                if (snackPending) {
                    showSnack(SnackMessage.Positive(
                        textResId = R.string.billing_connected
                    ))
                    snackPending = false
                }
            }

            is ConnectionState.ConnectionFailure -> {
                purchaseState.postValue(BillingConnectionState.Unavailable.ConnectionFailure(
                    state.code,
                    state.message,
                ))
                if (snackPending) {
                    showSnack(SnackMessage.Positive(
                        textResId = R.string.billing_connection_failed,
                        formatArgs = arrayOf(state.message.orEmpty())))
                    snackPending = false
                } else {
                    // Example: code 3 with no message gives "Error code: 3".
                    setScreenState(BillingEvent.Error(
                        if (!state.message.isNullOrEmpty()) {
                            "${state.message}\nError code: ${state.code}"
                        } else {
                            "Error code: ${state.code}"
                        }
                    ))
                }
            }

            is ConnectionState.Disconnected -> {
                purchaseState.postValue(BillingConnectionState.Unavailable.Disconnected)
            }

            else -> { }
        }
    }

    /**
     * Must run on the main thread because several branches dispatch actions or set the screen
     * state with setValue.
     */
    fun onEffect(effect: BillingEffect) {
        when (effect) {
            is BillingEffect.AvailableSubscription -> {
                // own is the purchase whose token matches the profile's subscriptionToken, and
                // other is any purchase with a different token; with no purchases, both flags are
                // cleared and the stored purchases are kept.
                if (effect.purchases.isNotEmpty()) {
                    transformProfile { p: BillingProfile ->
                        val own: BillingPurchase? =
                            effect.purchases.firstOrNull { it.token == p.subscriptionToken }
                        val other: BillingPurchase? =
                            effect.purchases.firstOrNull { it.token != p.subscriptionToken }
                        p.copy(
                            subscriptionAvailable = own != null,
                            subscriptionNotRenewing = if (own != null) !own.renewing else null,
                            otherSubscriptionFound = other != null
                        )
                    }

                    customers.postValue(effect.purchases)
                } else {
                    transformProfile { p: BillingProfile ->
                        p.copy(subscriptionAvailable = false, otherSubscriptionFound = false)
                    }
                }

                // Both requests go out after each purchase update; setValue delivers each one to
                // active observers before the next overwrites it.
                dispatchAction(BillingRequest.LoadSubscriptions)
                dispatchAction(BillingRequest.GetActiveSubscriptions)
            }

            is BillingEffect.SubscriptionsLoaded -> {
                // Only the four SKUs in SKUS are kept; any other store product is dropped.
                val subs: MutableList<Subscription> = ArrayList()
                for (sub: Subscription in effect.subscriptions) {
                    if (SKUS.contains(sub.sku)) { subs.add(sub) }
                }

                subscriptions.postValue(subs.toTypedArray())

                // The filtered array is passed directly because the posted subscriptions value
                // hasn't arrived yet.
                updateViewState(subs.toTypedArray(), planSelection.value ?: BillingPlanCardListSelection())

                // Only Android clients are linked to the store subscription whose plan type
                // matches their plan.
                transformProfile { p: BillingProfile ->
                    if (p.clientType != ClientType.ANDROID) {
                        p
                    } else {
                        val matching: Subscription? = subs.firstOrNull { it.planType == p.planType }
                        if (matching == null) p else p.withSubscription(matching)
                    }
                }

                // A screen deferred by onRetry or onTrialClick is shown now, or
                // SubscriptionsUnavailable when none of the known SKUs came back.
                val pending: BillingEvent? = pendingState
                if (pending != null) {
                    setScreenState(
                        when {
                            subs.isEmpty() -> BillingEvent.SubscriptionsUnavailable
                            else -> pending
                        }
                    )
                    pendingState = null
                } else {
                    // Without a deferred screen, the screen changes only when it is still Loading,
                    // and is then chosen by mode as in setMode.
                    if (screenState.value !is BillingEvent.Loading) { return }

                    setScreenState(
                        when (mode) {
                            0 -> BillingEvent.Profile
                            1, 2, 3 -> BillingEvent.AnyLimitIntro
                            else -> BillingEvent.Profile
                        }
                    )
                }
            }

            is BillingEffect.PurchaseResult.Acknowledged -> {
                // Each store result is turned into the matching PurchaseResult; the trial flag
                // comes from offerType, set when the subscription was chosen.
                subState.postValue(PurchaseResult.Acknowledged(
                    effect.sku,
                    effect.token,
                    offerType == OfferType.TRIAL
                ))
            }

            is BillingEffect.PurchaseResult.Purchased -> {
                subState.postValue(PurchaseResult.Purchased(
                    effect.sku,
                    effect.token,
                    offerType == OfferType.TRIAL
                ))
            }

            is BillingEffect.PurchaseResult.Failure -> {
                subState.postValue(PurchaseResult.Failure(
                    effect.sku,
                    effect.code,
                    effect.message,
                ))
            }

            is BillingEffect.PurchaseResult.Cancelled -> {
                subState.postValue(PurchaseResult.Canceled(effect.sku))
            }

            is BillingEffect.PurchaseResult.AlreadyOwned -> {
                subState.postValue(PurchaseResult.AlreadyOwned(effect.sku))
            }

            else -> { }
        }
    }

    /**
     * Passes this view model to client.onEvent, then drops the client and repository references.
     */
    override fun onCleared() {
        super.onCleared()
        client?.onEvent(this)
        client = null
        accountRepository = null
    }

    /**
     * Uses the soft gate, which skips the client-type check; the plan list is shown at once if
     * subscriptions exist, otherwise after they load.
     */
    fun onRetry() {
        val planFirstState = BillingEvent.PlanList
        if (checkPurchaseGate(false)) return

        if (!subscriptions.value.isNullOrEmpty()) {
            setScreenState(planFirstState)
        } else {
            pendingState = planFirstState
            dispatchAction(BillingRequest.LoadSubscriptions)
        }
    }

    /**
     * Does nothing for a FREE plan.
     */
    fun onManageClick() {
        if (profile.value?.planType === PlanType.FREE) return
        if (checkPurchaseGate(false)) return
        dispatchAction(BillingRequest.ManageSubscription)
    }

    /**
     * Sends the same request as onManageClick but without either check.
     */
    fun onCloseClick() { dispatchAction(BillingRequest.ManageSubscription) }

    /**
     * The two Plus SKUs go to the Plus selection; every other SKU is treated as Pro.
     */
    fun onSkuSelected(sku: String) {
        when (sku) {
            SKU_PLUS_YEAR, SKU_PLUS_MONTH -> selectPlusSku(sku)
            else -> selectProSku(sku)
        }
    }

    /**
     * Stores the new Plus choice and rebuilds the cards with it, once subscriptions have loaded.
     */
    fun selectPlusSku(sku: String) {
        planSelection.apply {
            val updated: BillingPlanCardListSelection =
                (value ?: BillingPlanCardListSelection()).copy(plusSKU = sku)

            value = updated
            subscriptions.value?.let { formerSubscriptions: Array<Subscription> ->
                updateViewState(formerSubscriptions, updated)
            }
        }
    }

    fun selectProSku(sku: String) {
        planSelection.apply {
            val updated: BillingPlanCardListSelection =
                (value ?: BillingPlanCardListSelection()).copy(proSKU = sku)

            value = updated
            subscriptions.value?.let { formerSubscriptions: Array<Subscription> ->
                updateViewState(formerSubscriptions, updated)
            }
        }
    }

    /**
     * Uses SKU_PRO_20 when it is among the loaded subscriptions, else SKU_PRO_100; nothing happens
     * if that SKU isn't loaded.
     */
    fun selectDefaultPro() {
        val currentSku: String = if (isPro20Selected()) SKU_PRO_20 else SKU_PRO_100

        val currentPickedSubscription: Subscription? =
            subscriptions.value?.firstOrNull { sub: Subscription -> sub.sku == currentSku }

        if (currentPickedSubscription != null) onSubscriptionPicked(currentPickedSubscription)
    }

    /**
     * Starts a purchase with the full gate but, unlike onSubscriptionPicked, without the account
     * and confirmation dialogs.
     */
    fun onSubscriptionSelected(sku: String) {
        if (checkPurchaseGate()) return

        val selected = subscriptions.value?.find { it.sku == sku } ?: return

        offerType = if (selected.isRenewable()) OfferType.TRIAL else OfferType.BASE
        subState.value = PurchaseResult.Propose(selected.sku, offerType == OfferType.TRIAL)
    }

    fun onTrialClick() {
        val upgradeListState = BillingEvent.UpgradeList
        if (checkPurchaseGate(false)) return

        if (!subscriptions.value.isNullOrEmpty()) {
            setScreenState(upgradeListState)
        } else {
            pendingState = upgradeListState
            dispatchAction(BillingRequest.LoadSubscriptions)
        }
    }

    /**
     * The connecting snack is replaced by a connected or failed snack when onConnectionState next
     * reports.
     */
    fun onPurchaseStarted() {
        snackPending = true
        showSnack(SnackMessage.Information(textResId = R.string.billing_connecting))
        dispatchAction(BillingRequest.BindService)
    }

    /**
     * Refreshes the organization and returns to Profile; the service is bound again unless
     * connectionState holds Connected.
     */
    fun onPurchaseDone() {
        refreshOrganization()
        if (connectionState.value !is ConnectionState.Connected) {
            dispatchAction(BillingRequest.BindService)
        }
        screenState.value = BillingEvent.Profile
    }

    /**
     * Clears any pending action; the screen follows the mode only while no subscriptions are
     * loaded, otherwise SubscriptionsLoaded or the current screen stays in effect.
     */
    fun setMode(modeToBeApplied: Int) {
        mode = modeToBeApplied
        resetAction()
        if (subscriptions.value.isNullOrEmpty()) {
            setScreenState(
                when (modeToBeApplied) {
                    0 -> BillingEvent.Profile
                    1, 2, 3 -> BillingEvent.AnyLimitIntro
                    else -> BillingEvent.Profile
                }
            )
        }
    }

    /**
     * Checks run in order: the full gate, the account notices, then a one-time Plus confirmation,
     * and finally Propose. For example, a FREE profile with no other purchase picking a Plus SKU
     * first gets the confirmation dialog; picking again proposes directly.
     */
    fun onSubscriptionPicked(subscription: Subscription) {
        if (checkPurchaseGate()) return

        val currentProfile: BillingProfile? = profile.value
        val currentPlan: PlanType = currentProfile?.planType ?: PlanType.FREE

        // On FREE, any purchase under a different token blocks with notice kind 1; a missing
        // profile skips this check.
        if (currentPlan === PlanType.FREE) {
            if (currentProfile != null && currentProfile.otherSubscriptionFound) {
                showDialog(
                    SubscriptionNotice.SubscribedFromAnotherAccountNotice(
                        1,
                        subscription.sku
                    )
                )
                return
            }
        } else {
            // true when a profile exists but its own store purchase wasn't found.
            val currentSubscription = currentProfile != null && !currentProfile.subscriptionAvailable
            val currentAnotherSubscription =
                currentProfile != null && currentProfile.otherSubscriptionFound

            if (currentAnotherSubscription) {
                val otherSubscription: BillingPurchase? =
                    customers.value?.find { purchase: BillingPurchase ->
                        purchase.sku == subscription.sku
                    }

                // When another purchase already holds this same SKU, the more specific notice is
                // shown.
                if (otherSubscription != null) {
                    showDialog(
                        SubscriptionNotice.SubscribedToSameSubscriptionFromOtherAccountNotice(subscription.sku)
                    )
                    return
                }
            }

            // Kind 0 reports the missing own purchase and takes precedence over kind 1, another
            // purchase.
            if (currentSubscription || currentAnotherSubscription) {
                showDialog(
                    SubscriptionNotice.SubscribedFromAnotherAccountNotice(
                        if (currentSubscription) 0 else 1,
                        subscription.sku,
                    )
                )
                return
            }
        }

        val plusGroup = PlanGroup.PLUS
        // Only the first Plus pick from a non-Plus plan shows the confirmation; the last argument
        // is true unless the current plan is in the Pro group.
        if (subscription.planGroup === plusGroup && currentPlan.planGroup != plusGroup && firstPlanCheck) {
            firstPlanCheck = false

            val names: EnumMap<PlanGroup, String> = buildPlanNames()

            showDialog(
                SubscriptionNotice.PlusSubscriptionConfirmation(
                    subscription.sku,
                    names[plusGroup] ?: plusGroup.getName(),
                    names[PlanGroup.PRO] ?: PlanGroup.PRO.getName(),
                    currentPlan.planGroup != PlanGroup.PRO
                )
            )
        } else {
            // offerType is set before subState so the observer and later results read the right
            // trial flag.
            offerType = if (subscription.isRenewable()) OfferType.TRIAL else OfferType.BASE
            subState.value = PurchaseResult.Propose(
                subscription.sku,
                subscription.isRenewable(),
            )
        }
    }

    /**
     * setValue delivers the request to active observers at once, and the posted None then clears
     * it, so observers attached later don't repeat it; callers must be on the main thread.
     */
    private fun dispatchAction(request: BillingRequest) {
        actions.value = request

        if (request != BillingRequest.None) actions.postValue(BillingRequest.None)
    }

    companion object {

        /**
         * SavedStateHandle keys; renaming one drops the value restored under the old key.
         */
        private const val KEY_ORGANIZATION = "organization"
        private const val KEY_PLAN = "plan"
        private const val KEY_SCREEN_STATE = "screen_state"
        private const val KEY_PROFILE = "profile"
        private const val KEY_SUB_STATE = "sub_state"
        private const val KEY_PLAN_LIST_SELECTION = "plan_selection"

        private const val SKU_PLUS_MONTH = "io.zenbefen.plus.m"
        private const val SKU_PLUS_YEAR = "io.zenbefen.plus.y"
        private const val SKU_PRO_20 = "io.zenbefen.pro.m.20"
        private const val SKU_PRO_100 = "io.zenbefen.pro.m.100"

        /**
         * The only SKUs shown or offered; SubscriptionsLoaded drops all others.
         */
        private val SKUS: ArrayList<String> = arrayListOf(
            SKU_PLUS_MONTH, SKU_PLUS_YEAR, SKU_PRO_20, SKU_PRO_100,
        )

        /**
         * A missing client type counts as Android.
         */
        private fun isAndroidClient(type: ClientType?): Boolean {
            return type == ClientType.ANDROID || type == null
        }

        // Returns the array without the element at index, or the same array when the index is out of range
        private fun removeAt(items: Array<String>, index: Int): Array<String> {
            // Example: ["a","b","c"] with index 1 gives ["a","c"], and index -1 returns the input
            // array itself.
            if (index >= 0 && index < items.size) {
                return items.indices
                    .filter { it != index }
                    .map { items[it] }
                    .toTypedArray()
            }
            return items
        }
    }
}
