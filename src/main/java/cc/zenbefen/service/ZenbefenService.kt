package cc.zenbefen.service

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import cc.zenbefen.client.protocol.CombinedResponse
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.AddPushAction
import cc.zenbefen.client.protocol.action.LogoutAction
import cc.zenbefen.client.protocol.dto.BillingData
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.AppFeature
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.ThemeSettings
import cc.zenbefen.model.core.billing.ClientType
import cc.zenbefen.model.core.tracking.Tour
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.AutomationRepository
import cc.zenbefen.model.repository.BusinessRepository
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.repository.DeviceRepository
import cc.zenbefen.model.repository.ProductRepository
import cc.zenbefen.model.repository.TrackingRepository

import dc.BaseApplication
import com.zenbefen.android.R

import app.dashboard2.DashBoardCache
import app.dashboard2.TourHandler
import app.dashboard2.TourRefresher
import app.device.state.BlockingPolicy
import app.transport.ActionHandlerRegistry
import app.misc.DeviceIdListener
import network.NetworkHelperProvider
import app.prefs.AppPreferences
import app.prefs.UserPreferences
import app.protocol.ServerActionListener
import app.protocol.ServerEventListener
import app.remote.ServerApiClient
import app.util2.DeviceUtils
import app.util2.getParcelableFromIntent
import app.websocket.AuthAction
import app.websocket.ZenbefenWebSocketClient
import app.websocket.ConnectionState
import app.websocket.ResetPasswordRequest
import app.websocket.ServerResponseListener
import app.websocket.SignInData

import logging.LogUtils

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.slf4j.Logger

class ZenbefenService : BaseZenbefenService(), CoroutineScope {

    /**
     * SupervisorJob keeps one failing coroutine from cancelling the others launched from this
     * service.
     */
    private val serviceScope: CoroutineContext = SupervisorJob() + Dispatchers.IO
    @JvmField
    val logger: Logger = LogUtils.getLoggerProvider().getLogger("ZenbefenService")
    private var connectionState: ConnectionState = ConnectionState.Unknown

    /**
     * The lazy value keeps the same receiver instance for register and unregister.
     * unregisterReceiver needs the exact object that was registered.
     */
    private val pushTokenReceiverLazy = lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if ("com.zenbefen.android.service.PUSH_TOKEN_REFRESH" == intent.action) {
                    // A broadcast without a token extra is ignored.
                    val token = intent.getStringExtra("token") ?: return

                    onPushTokenRefreshed(token)
                }
            }
        }
    }
    private val pushTokenReceiver: BroadcastReceiver
        get() = pushTokenReceiverLazy.value

    private val connectionNotifierLazy: Lazy<ZenbefenServiceBinder> = lazy {
        ZenbefenServiceBinder(this)
    }
    private val connectionNotifier: ZenbefenServiceBinder
        get() = connectionNotifierLazy.value

    lateinit var handler: ZenbefenServiceHandler
    private var connection: ZenbefenWebSocketClient? = null
    private var lastConnectTime = 0L

    lateinit var client: ServerEventListener
    private var pushToken: String? = null
    private var deviceId: String? = null
    lateinit var deviceIdProvider: BlockingPolicy
    private var wakeLock: PowerManager.WakeLock? = null
    private var tourActivator: TourHandler? = null
    lateinit var serverData: ServerData
    private var requestFactory: ServerApiClient? = null
    private var automationCall: Call<ThemeSettings>? = null
    private var billingCall: Call<BillingData>? = null

    private var automationsLoaded: Boolean = false
    private var billingLoaded: Boolean = false

    lateinit var accountRepository: AccountRepository
    lateinit var automationRepository: AutomationRepository
    lateinit var businessRepository: BusinessRepository
    lateinit var deviceRepository: DeviceRepository
    lateinit var dashboardRepository: DashboardRepository
    lateinit var productRepository: ProductRepository
    lateinit var trackingRepository: TrackingRepository

    lateinit var workersService: DashBoardCache

    private lateinit var networkStateHelper: NetworkHelperProvider.NetworkStateHelper
    private var lastLoginSucceeded: Boolean = false
    private var networkAvailable: Boolean = false

    val app: BaseApplication
        get() = application as BaseApplication

    private lateinit var handlerFactory: ActionHandlerRegistry

    private fun clearDashboard() {
        app.logout()
    }

    private fun activateTour(tour: Tour) {
        val current = tourActivator
        // The first tour creates a TourRefresher. A tour with the same id is ignored, and a
        // different id deactivates the current tour before handling the new one on the same
        // object.
        if (current == null) {
            if (tourActivator == null) {
                tourActivator = TourRefresher(client)
            }
            tourActivator?.handleTour(this, tour)
        } else if (current.tourId != tour.id) {
            tourActivator?.deactivate()
            tourActivator?.handleTour(this, tour)
        }
    }

    private fun handleConnectionState(state: ConnectionState) {
        when (state) {
            is ConnectionState.Closed -> {
                setOnline(false)
                // A reconnect is scheduled only after a successful login, so a rejected login does
                // not retry every 10 s.
                if (lastLoginSucceeded) {
                    // the last login succeeded, so try to reconnect in 10s
                    handler.requestReconnect(10000L)
                }

                connectionNotifier.notifyStatusChanged(1005)
                client.onShortEvent(1005)
            }
            is ConnectionState.NotCreated -> {
                setOnline(false)
                // NotCreated always retries in 10 s, whatever the login result.
                handler.requestReconnect(10000L)

                connectionNotifier.notifyStatusChanged(1001)
                client.onShortEvent(1001)
            }
            is ConnectionState.NotConnected -> {
                setOnline(false)

                client.onShortEvent(1002)
                // A user who is not logged in gets only a status change and no reconnect.
                if (UserPreferences.getInstance().user.isNotLogged) {
                    connectionNotifier.notifyStatusChanged(1002)
                } else {
                    val delta = System.currentTimeMillis() - lastConnectTime

                    // The reconnect is immediate only if the last attempt was more than 55 s ago.
                    // For example, a drop 60 s after connect retries at once, while a drop after
                    // 30 s waits 10 s. Either way the attempts come at least 10 s apart.
                    if (networkStateHelper.isConnected && delta > 55000L) {
                        // network is up and the last connect is older than 55s: reconnect immediately
                        handler.requestReconnect(0L)
                    } else {
                        connectionNotifier.notifyStatusChanged(1002)
                        handler.requestReconnect(10000L)
                    }
                }
            }
            is ConnectionState.Redirecting -> {
                val preferences = UserPreferences.getInstance()
                // The host is saved so that buildConnection passes it as geoIP to the next client.
                preferences.user.geoIP = state.host
                preferences.saveUser(preferences.user)
            }
            is ConnectionState.Authenticated -> {
                setOnline(true)
                acquireWakeLock()
            }
            else -> {}
        }
    }

    private fun handleServerResponse(response: ServerResponse) {
        // message received from server
        var message = response

        // modify, if there is a transport handler
        val actionId = message.actionId
        val interceptor = handlerFactory.getHandler(actionId)
        if (interceptor != null) {
            var newResponse: ServerResponse? = null
            try {
                newResponse = interceptor.onTransportResponse(message, this)
            } catch (e: Exception) { /*NOP*/
            }
            // A replacement from the interceptor is used only when it is a different object. The
            // original is then released here, and the replacement is released at the end of this
            // method. If the interceptor throws, the exception is swallowed and the original
            // message goes on unchanged.
            if (newResponse != null && newResponse != message) {
                message.release()
                message = newResponse
            }
        }

        // The codes in this switch are compared as raw numbers, and each branch only adjusts login
        // state or the dashboard. Every response, matched or not, still reaches the dispatch
        // below.
        when (actionId.toInt()) {
            2 -> {
                lastLoginSucceeded = message.isSuccess
                if (lastLoginSucceeded) {
                    if (UserPreferences.getInstance().user.isNotLogged) {
                        if (message is LoginResponse && message.isFirstLogin) {
                            handleFirstLogin()
                        } else {
                            handleLogin()
                        }
                        requestPushToken(true)
                    } else {
                        requestPushToken(false)
                    }
                } else {
                    // On failure, code 26 is still handled as a login, so the user is marked
                    // logged.
                    if (message.code.toInt() == 26) {
                        if (message is LoginResponse && message.isFirstLogin) {
                            handleFirstLogin()
                        } else {
                            handleLogin()
                        }
                    } else if (message.code.toInt() == 20) {
                        clearDashboard()

                        for (listener in connectionNotifier.listeners) {
                            listener.onConnected()
                        }
                    } else {
                        // Credentials that were never logged in are dropped, but the logged flag
                        // is cleared only if no logged user is left afterwards.
                        UserPreferences.getInstance().resetIfNotLogged()
                        if (!UserPreferences.getInstance().isLogged()) {
                            AppPreferences.setUserLogged(false)
                        }
                    }
                }
            }
            1, 15 -> {
                // a failed request drops the credentials that were not logged in yet
                if (!message.isSuccess) {
                    UserPreferences.getInstance().resetIfNotLogged()
                    AppPreferences.setUserLogged(false)
                }
            }
            125, 18 -> {
                lastLoginSucceeded = message.isSuccess
                if (lastLoginSucceeded) {
                    handleFirstLogin()
                    requestPushToken(true)
                } else {
                    if (message.code.toInt() == 26) {
                        handleFirstLogin()
                    } else {
                        UserPreferences.getInstance().resetIfNotLogged()
                        requestPushToken(false)

                        AppPreferences.setUserLogged(false)
                    }
                }
            }
            81 -> closeConnection()
            194 -> {
                resetDashboard()

                for (listener in connectionNotifier.listeners) {
                    listener.onConnected()
                }
            }
            176 -> if (message.isSuccess) {
                resetDashboard()
            }
            66 -> resetDashboard()
        }

        // Each response goes first to workersService, then to client, then to the binder
        // listeners.
        if (message is CombinedResponse) {
            for (response1 in message.responses) {
                workersService.dispatchResponse(response1)
                client.onResponse(response1)

                connectionNotifier.notifyServerResponse(response1)
            }
        } else {
            workersService.dispatchResponse(message)
            client.onResponse(message)

            connectionNotifier.notifyServerResponse(message)
        }

        // Listeners get the response only during this call and must not keep it, because it is
        // released here. For a CombinedResponse only the outer object is released; the inner
        // responses are dispatched one by one above.
        message.release()
    }

    private fun resetDashboard() {
        clearDashboard()
    }

    private fun handleLogin() {
        markUserLogged()
        app.analyticsHandler.flushEvents()
    }

    private fun handleFirstLogin() {
        markUserLogged()

        app.analyticsHandler.resetData()
    }

    private fun renewConnection(closeCurrent: Boolean): ZenbefenWebSocketClient {
        if (closeCurrent) {
            // The listener is detached first, so the old client's final state changes cannot reach
            // handleConnectionState and schedule a reconnect over the new connection.
            connection?.listener = null
            connection?.releaseAsync()
        }

        // A pending reconnect is cancelled, otherwise it would replace the connection built here.
        handler.cancelReconnect()

        val newConnection = buildConnection()
        connection = newConnection
        return newConnection
    }

    private val clientListener = object : ServerResponseListener {
        override fun onServerResponse(client: ZenbefenWebSocketClient, response: ServerResponse) {
            handleServerResponse(response)
        }

        override fun onStateChanged(client: ZenbefenWebSocketClient, state: ConnectionState) {
            connectionState = state
            handleConnectionState(state)
        }
    }

    fun onNetworkChanged(connected: Boolean) {
        // A reconnect happens only on a change from offline to online. networkAvailable is updated
        // afterwards, so repeated "connected" callbacks do not reconnect again.
        val shouldReconnect = connected && !networkAvailable && isReconnectable(connectionState)
        if (shouldReconnect) {
            connect()
        }
        networkAvailable = connected
    }

    private fun requestPushToken(isFirstLogin: Boolean) {
        // With no push token yet, the provider's token is sent through the handler. With a token,
        // the device id is fetched and AddPushAction is sent 1 s later.
        if (pushToken == null) {
            deviceIdProvider.getToken(baseContext, isFirstLogin, object : DeviceIdListener {
                override fun onSuccess(fcmToken: String) {
                    handler.sendStringCommand(fcmToken)
                }

                override fun onFailure(e: Exception) {
                    LogUtils.logException("CommunicationService", "requestPushToken", e)
                }
            })
        } else {
            deviceIdProvider.getInstallationId(baseContext, object : DeviceIdListener {
                override fun onSuccess(deviceId: String) {
                    val token = pushToken ?: return
                    // deviceId holds the last token passed here, so the same token does not send
                    // AddPushAction again.
                    if (TextUtils.equals(this@ZenbefenService.deviceId, token)) {
                        return
                    }
                    sendActionDelayed(AddPushAction(deviceId, token), 1000)
                    this@ZenbefenService.deviceId = token
                }

                override fun onFailure(e: Exception) {
                    LogUtils.logException("CommunicationService", "requestDeviceId", e)
                }
            })
        }
    }

    private fun applyStoredToken() {
        val token = UserPreferences.getInstance().loginHash
        if (token.isNullOrEmpty()) return

        app.analyticsHandler.setUserId2(token)
        app.crashlyticsHandler.setUserIdentifier(token)
    }

    /**
     * Unlike shutdown, this also drops the activator, so the next tour creates a new one.
     */
    private fun deactivateTour() {
        tourActivator?.deactivate()
        tourActivator?.release()
        tourActivator = null
    }

    private fun releaseWakeLock() {
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
    }

    private fun loadBillingPlan() {
        if (accountRepository.planDataLoaded) {
            return
        }

        if (requestFactory == null) {
            requestFactory = ServerApiClient(serverData, baseContext)
        }
        // billingCall always ends up as the new request below. The previous call is cancelled only
        // when it was not cancelled already.
        billingCall = when {
            billingCall?.isCanceled == false -> {
                billingCall?.cancel()
                null
            }
            else -> null
        }
        // A main host containing "qa" uses fetchPreview; any other host uses fetchThumbnail.
        billingCall = if (serverData.mainHost.contains("qa")) {
            requestFactory?.fetchPreview()
        } else {
            requestFactory?.fetchThumbnail()
        }
        billingCall?.let { call ->
            call.enqueue(object : Callback<BillingData> {
                override fun onFailure(call: Call<BillingData>, t: Throwable) {
                    billingLoaded = false
                }

                override fun onResponse(call: Call<BillingData>, response: Response<BillingData>) {
                    // An exception thrown inside this block is swallowed and leaves the flags as
                    // they are.
                    runCatching {
                        val data = response.body()
                        if (data != null) {
                            // The preferences write runs on the IO dispatcher. planDataLoaded is
                            // set at once, so a later loadBillingPlan returns early even before
                            // the write has finished.
                            this@ZenbefenService.launch(Dispatchers.IO) {
                                AppPreferences.setPlanData(data.asMap())
                            }
                            accountRepository.planDataLoaded = true
                        } else {
                            billingLoaded = false
                        }
                    }
                }
            })
        }
    }

    private fun loadAutomationCovers() {
        // When covers are already present, no request is made.
        if (automationRepository.automationCovers != null) {
            return
        }

        if (requestFactory == null) {
            requestFactory = ServerApiClient(serverData, baseContext)
        }
        automationCall = when {
            automationCall?.isCanceled == false -> {
                automationCall?.cancel()
                null
            }
            else -> null
        }
        automationCall = requestFactory?.fetchBanner()
        automationCall?.let { call ->
            call.enqueue(object : Callback<ThemeSettings> {
                override fun onFailure(call: Call<ThemeSettings>, t: Throwable) {
                    automationsLoaded = false
                }

                override fun onResponse(call: Call<ThemeSettings>, response: Response<ThemeSettings>) {
                    runCatching {
                        val settings = response.body()
                        if (settings != null) {
                            @Suppress("UNCHECKED_CAST")
                            automationRepository.automationCovers = settings.covers as Array<String>?
                        } else {
                            automationsLoaded = false
                        }
                    }
                }
            })
        }
    }

    private fun markUserLogged() {
        val user = UserPreferences.getInstance().user
        user.logged = true
        UserPreferences.getInstance().saveUser(user)

        AppPreferences.setUserLogged(true)

        applyStoredToken()

        val store = app.credentialsStore
        // Pending credentials are processed only after the user has been saved as logged.
        if (store.isEnabled()) {
            UserPreferences.getInstance().markCredentialsLoaded()
            store.create(this)
        }
    }

    private fun setSessionActive(active: Boolean) {
        handler.sendConnectionChange(active)

        if (active) {
            handler.cancelReconnect()
        } else {
            pushToken = null
            deviceId = null
        }
    }

    private fun signInStoredUser() {
        val user = UserPreferences.getInstance().user
        if (user.isLogged) {
            renewConnection(true)
                .signInAndSync(SignInData(user, UserPreferences.getInstance().organizationId))
        }
    }

    private fun resetPassword(reset: ResetPasswordRequest) {
        renewConnection(true)
            .resetPassword(reset)
    }

    private fun signIn(data: SignInData) {
        // The password sent to the server is the one read back from preferences after saving, not
        // the one received in data.
        UserPreferences.getInstance().saveCredentials(data.login, data.password)
        val user = UserPreferences.getInstance().user

        applyStoredToken()

        renewConnection(true).signInAndSync(
            data.copy(
                password = user.password,
                passwordBc = user.password2
            )
        )
    }

    private fun signUp(authAction: AuthAction) {
        // Partner and invite logins save their credentials with a host first. Any other AuthAction
        // is sent unchanged without saving anything.
        if (authAction is AuthAction.PartnerAuthAction.PartnerLoginAction) {
            UserPreferences.getInstance()
                .saveCredentialsWithGeo(authAction.email, authAction.password, authAction.host)

            val user = UserPreferences.getInstance().user

            applyStoredToken()

            renewConnection(true).signUpAsync(
                authAction.copy(
                    password = user.password,
                    passwordBc = user.password2
                )
            )
        } else if (authAction is AuthAction.InviteAuthAction.InviteLoginAction) {
            UserPreferences.getInstance()
                .saveCredentialsWithGeo(authAction.email, authAction.password, authAction.host)

            val user = UserPreferences.getInstance().user

            applyStoredToken()

            renewConnection(true).signUpAsync(
                authAction.copy(
                    password = user.password,
                    passwordBc = user.password2
                )
            )
        } else {
            renewConnection(true).signUpAsync(authAction)
        }
    }

    private fun shutdown() {
        tourActivator?.deactivate()
        tourActivator?.release()

        workersService.flushAll()
        closeConnection()

        handler.removeCallbacksAndMessages(null)
    }

    private fun acquireWakeLock() {
        // This does nothing when no wake lock was created, because push is not allowed or the
        // permission is missing. The lock is acquired without a timeout, and releaseWakeLock is
        // called only from onDestroy.
        if (wakeLock?.isHeld == false) {
            wakeLock?.acquire()
        }
    }

    private fun setOnline(state: Boolean) {
        // setSessionActive runs only when app.ready actually changes. Going offline clears
        // pushToken and deviceId, so the token is sent again after the next login.
        if (app.ready != state) {
            setSessionActive(state)
        }

        app.ready = state
        if (!state) {
            UserPreferences.getInstance().resetIfNotLogged()
        } else {
            if (!automationsLoaded && app.isFeatureSupported(AppFeature.AUTOMATIONS)) {
                loadAutomationCovers()
                // The flag is set as soon as the request starts, so later online changes do not
                // start a second one. The callbacks set it back to false on failure or an empty
                // body, and the next online change then retries.
                automationsLoaded = true
            }

            if (!billingLoaded && app.isFeatureSupported(AppFeature.BILLING)) {
                loadBillingPlan()
                billingLoaded = true
            }
        }
    }

    private fun buildConnection(): ZenbefenWebSocketClient = ZenbefenWebSocketClient(
        serverData.appId,
        ClientType.ANDROID,
        serverData.mainHost,
        UserPreferences.getInstance().user.geoIP,
        Looper.getMainLooper(),
        clientListener,
        true
    )

    private fun closeConnection() {
        // The listener is detached before disconnecting, so the resulting Closed state triggers no
        // reconnect or status event.
        connection?.listener = null
        connection?.disconnectAsync()
    }

    fun handleLocalResponse(response: ServerResponse) {
        if (response is CombinedResponse) {
            for (response1 in response.responses) {
                connectionNotifier.notifyServerResponse(response1)
                client.onResponse(response1)
            }
        } else {
            connectionNotifier.notifyServerResponse(response)
            client.onResponse(response)
        }

        response.release()
    }

    fun setNotifierEnabled(state: Boolean) {
        connectionNotifier.notifyConnectionChanged(state)
    }

    fun connect() {
        // A user who is not logged in gets no connection and no retry.
        val user = UserPreferences.getInstance().user
        if (user.isNotLogged) {
            // user is not logged, can't connect
            return
        }

        if (!networkStateHelper.isConnected) {
            // network is not available. Waiting reconnect
            logger.debug("connect: no network")
            connectionNotifier.notifyStatusChanged(2003)
            client.onShortEvent(2003)
            handler.requestReconnect(10000L)
            return
        }

        handler.cancelReconnect()
        connectionNotifier.notifyStatusChanged(1004)
        // The 55 s checks on reconnect read this timestamp.
        lastConnectTime = System.currentTimeMillis()

        // A connection that is already Closing or Closed is replaced without being released again.
        renewConnection(isOpenState(connectionState))
            .signInAndSync(SignInData(user, UserPreferences.getInstance().organizationId))
    }

    fun onPushTokenRefreshed(token: String) {
        // Only the first non-empty token is taken, and only while a user is logged in. Once the
        // session goes inactive and pushToken is cleared, a later refresh is accepted again.
        if (pushToken == null &&
            token.isNotEmpty() &&
            !UserPreferences.getInstance().user.isNotLogged
        ) {
            pushToken = token
            requestPushToken(false)
        }
    }

    fun refreshTour() {
        val tour = trackingRepository.getActiveTour()
        if (tour == null) {
            deactivateTour()
        } else {
            activateTour(tour)
        }
    }

    fun sendAction(action: ServerAction) {
        if (action is LogoutAction) {
            clearDashboard()

            for (listener in connectionNotifier.listeners) {
                listener.onDisconnected()
            }
        }

        // The interceptor can stop the send by returning false. A LogoutAction has already cleared
        // the dashboard and notified listeners before this check.
        handlerFactory.getHandler(action.actionId)?.let { interceptor ->
            if (!interceptor.onBeforeTransport(action, this)) {
                return
            }
        }

        // If no connection has been built yet, nothing is sent.
        connection?.sendAction(action)
    }

    fun sendActionDelayed(action: ServerAction, delay: Long) {
        // A delay of zero or less sends synchronously on the calling thread.
        if (delay <= 0L) {
            sendAction(action)
        } else {
            handler.sendActionDelayed(action, delay)
        }
    }

    fun sendActionSoon(action: ServerAction) {
        sendActionDelayed(action, 200L)
    }

    override val coroutineContext: CoroutineContext
        get() = serviceScope

    public override fun onBind(intent: Intent): IBinder? {
        // Binding while no connection is being set up or is live signs in the stored user.
        // Otherwise the current connection is kept.
        if (isReconnectable(connectionState)) {
            signInStoredUser()
        }

        return connectionNotifier
    }

    public override fun onRebind(intent: Intent) {
        if (isReconnectable(connectionState)) {
            signInStoredUser()
        }
    }

    override fun onUnbind(intent: Intent): Boolean {
        closeConnection()
        stopSelf()
        // Returning true makes Android call onRebind when clients bind again.
        return true
    }

    override fun onCreate() {
        super.onCreate()

        this.handlerFactory = ActionHandlerRegistry()

        app.initializeSdk(handlerFactory)

        this.workersService = DashBoardCache(this)

        this.handler = ZenbefenServiceHandler(this)
        this.networkStateHelper = NetworkHelperProvider.getNetworkStateHelper(this, object : NetworkHelperProvider.NetworkStateListener {
            override fun onInactive() {
                handler.sendForegroundChange(false)
            }

            override fun onActive() {
                handler.sendForegroundChange(true)
            }
        })
        // This seeds the flag so that a first callback reporting an already available network does
        // not count as a change.
        this.networkAvailable = networkStateHelper.isConnected

        // Registered with LocalBroadcastManager, so only broadcasts from this process arrive. It
        // is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(pushTokenReceiver, IntentFilter("com.zenbefen.android.service.PUSH_TOKEN_REFRESH"))

        // client must be initialised before onCreate reaches this call, since reading an unset
        // lateinit throws UninitializedPropertyAccessException.
        client.onSubscribe(object : ServerActionListener {
            override fun onServerAction(action: ServerAction) {
                sendAction(action)
            }

            override fun onSignUp(action: AuthAction) {
                signUp(action)
            }

            override fun onSignIn(data: SignInData) {
                signIn(data)
            }

            override fun onResetPassword(reset: ResetPasswordRequest) {
                resetPassword(reset)
            }
        })

        if (app.isPushAllowed &&
            androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED
        ) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager?
            if (powerManager != null) {
                this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getString(R.string.wake_lock_tag))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        shutdown()
        connection?.let { current ->
            current.releaseAsync()
        }

        releaseWakeLock()
        networkStateHelper.unregister(this)

        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushTokenReceiver)

        // The flag is reset directly rather than through setOnline, so setSessionActive is not
        // called during teardown.
        app.ready = false
        client.onConnectionLost()

        automationCall?.cancel()
        billingCall?.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // With START_STICKY the system may restart the service with a null intent, which is
        // ignored here.
        if (intent != null) {
            when (intent.action) {
                "com.zenbefen.android.service.SIGN_IN" -> {
                    intent.getParcelableFromIntent("signIn", SignInData::class.java)?.let { data ->
                        signIn(data)
                    }
                }
                "com.zenbefen.android.service.SIGN_UP",
                "com.zenbefen.android.service.PARTNER_SIGN_UP",
                "com.zenbefen.android.service.LOGIN_VIA_INVITE",
                "com.zenbefen.android.service.PARTNER_LOGIN_VIA_INVITE" -> {
                    intent.getParcelableFromIntent("signUp", AuthAction::class.java)?.let { action ->
                        signUp(action)
                    }
                }
                "com.zenbefen.android.service.RESET_START",
                "com.zenbefen.android.service.RESET_VERIFY",
                "com.zenbefen.android.service.RESET_CONFIRM" -> {
                    intent.getParcelableFromIntent("resetPsw", ResetPasswordRequest::class.java)?.let { data ->
                        resetPassword(data)
                    }
                }
                "com.zenbefen.android.service.DISCONNECT" -> {
                    connection?.disconnectAsync()
                }
                "com.zenbefen.android.service.RECONNECT_FORCED" -> {
                    connect()
                }
                "com.zenbefen.android.service.RECONNECT" -> {
                    // When the connection is already authenticated, this action does nothing.
                    if (connectionState != ConnectionState.Authenticated) {
                        val deltaTime = System.currentTimeMillis() - lastConnectTime
                        // connect() checks the network itself, so in the else branch an offline
                        // device gets a 10 s retry from there.
                        if (DeviceUtils.isNetworkConnected(this) && deltaTime <= 55000L) {
                            // network is up and the last connect is within 55s: schedule a reconnect
                            handler.requestReconnect(10000L)
                        } else {
                            connect()
                        }
                    }
                }
            }
        }

        return START_STICKY
    }

    companion object {
        /**
         * This is false while a connection is being created, connected or authenticated, or while
         * a redirect is in progress.
         */
        private fun isReconnectable(state: ConnectionState): Boolean =
            state != ConnectionState.Creating &&
            state != ConnectionState.Created &&
            state != ConnectionState.Connecting &&
            state != ConnectionState.Connected &&
            state != ConnectionState.Authenticating &&
            state != ConnectionState.Authenticated &&
            state !is ConnectionState.Redirecting

        // true unless the connection is already closing or closed
        private fun isOpenState(state: ConnectionState): Boolean =
            !(state == ConnectionState.Closing || state == ConnectionState.Closed)
    }
}
