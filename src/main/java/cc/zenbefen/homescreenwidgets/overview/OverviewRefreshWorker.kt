/*
 * Runs one background refresh of an Overview widget. doWork reads connection and sign-in details
 * from the input Data that buildInputData produces, opens a websocket client, signs in, and sends
 * the timeline request once the client reports Authenticated. Listener callbacks store the login
 * and timeline responses in two volatile fields, while the worker coroutine polls the client state
 * and those fields every 50 ms. When both responses have arrived, their data are merged into an
 * OverviewData, saved per widget id in user preferences, and passed to
 * OverviewWidgetProvider.renderWidget on the main thread.
 */
package cc.zenbefen.homescreenwidgets.overview

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Looper
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.misc.hasPermission
import app.prefs.UserPreferences
import app.websocket.ZenbefenWebSocketClient
import app.websocket.ConnectionState
import app.websocket.ServerResponseListener
import app.websocket.SignInData
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.device.GetAllDevicesTimelineAction
import cc.zenbefen.client.protocol.response.device.AllDevicesTimelineResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.homescreenwidgets.overview.model.OverviewData
import cc.zenbefen.homescreenwidgets.overview.model.saveOverviewData
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.additional.User
import cc.zenbefen.model.core.billing.ClientType
import cc.zenbefen.model.core.enums.Status
import cc.zenbefen.model.core.permissions.Permission
import dc.ResourceStrings
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A background worker which connects to the server, fetches the user's
 * device timeline data, and updates the selected Overview home screen widget.
 *
 * The worker listens for server responses and state changes from [ZenbefenWebSocketClient].
 * Once the login and timeline data are received, the widget data is built from the
 * server response, saved, and the widget is redrawn on the main thread.
 */
class OverviewRefreshWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {
    /**
     * Holds the state check used by the polling loop and the builder of the worker's input Data,
     * so callers can schedule the work without an instance.
     */
    companion object WorkerHelper {
        /**
         * States in which the worker keeps waiting for the timeline response: those of a
         * connection in progress, and those before it that the looper may not yet have handed on.
         *
         * Any other state ends the polling loop.
         */
        private fun isTerminalState(state: ConnectionState) =
            state == ConnectionState.Created ||
                state == ConnectionState.Initializing ||
                state == ConnectionState.Initialized ||
                state == ConnectionState.Connecting ||
                state == ConnectionState.Connected ||
                state == ConnectionState.Authenticating ||
                state == ConnectionState.Authenticated ||
                state is ConnectionState.Redirecting

        /**
         * The keys written here must stay identical to those read in doWork. A missing host,
         * appId, login or password, or a widgetId of -1, makes the work fail, while geoHost may be
         * absent.
         */
        fun buildInputData(
            serverData: ServerData,
            user: User,
            widgetId: Int,
        ): Data =
            Data
                .Builder()
                .putString("host", serverData.host)
                .putString("appId", serverData.appId)
                .putString("geoHost", user.geoIP)
                .putString("login", user.login)
                .putString("password", user.password)
                .putInt("widgetId", widgetId)
                .build()
    }

    @Volatile private var loginResponse: LoginResponse? = null

    /**
     * A non-null value ends the polling loop early; after the client is released it is read once.
     */
    @Volatile private var timelineResponse: AllDevicesTimelineResponse? = null

    override suspend fun doWork(): Result =
        withContext(Dispatchers.IO) {
            val appId = inputData.getString("appId") ?: return@withContext Result.failure()
            val host = inputData.getString("host") ?: return@withContext Result.failure()
            val login = inputData.getString("login") ?: return@withContext Result.failure()
            val password = inputData.getString("password") ?: return@withContext Result.failure()
            val geoHost = inputData.getString("geoHost")
            // -1 stands for a missing widgetId, since getInt cannot return null.
            val widgetId = inputData.getInt("widgetId", -1)
            if (widgetId == -1) return@withContext Result.failure()

            // A Dispatchers.IO thread normally has no Looper, so the client usually gets the main
            // looper and its callbacks run there rather than on the worker thread.
            val looper = Looper.myLooper() ?: Looper.getMainLooper()
            val client =
                ZenbefenWebSocketClient(
                    appId = appId,
                    clientType = ClientType.ANDROID,
                    host = host,
                    serverName = geoHost,
                    looper = looper,
                )
            // The listener is set before signIn so that the Authenticated transition and the
            // responses that follow it are not missed.
            client.listener =
                object : ServerResponseListener {
                    override fun onServerResponse(
                        client: ZenbefenWebSocketClient,
                        serverResponse: ServerResponse,
                    ) {
                        // Only the latest login and timeline responses are kept; other response
                        // types are ignored.
                        when (serverResponse) {
                            is LoginResponse -> loginResponse = serverResponse
                            is AllDevicesTimelineResponse -> timelineResponse = serverResponse
                        }
                    }

                    override fun onStateChanged(
                        client: ZenbefenWebSocketClient,
                        state: ConnectionState,
                    ) {
                        // The timeline request goes out only after authentication, so the loop
                        // below keeps waiting while the client passes through Authenticated.
                        if (state == ConnectionState.Authenticated) {
                            // Requests the last 30 days of events for all devices
                            client.sendAction(
                                GetAllDevicesTimelineAction(
                                    0,
                                    100,
                                    System.currentTimeMillis(),
                                    System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000,
                                    false,
                                    false,
                                ),
                            )
                        }
                    }
                }
            client.signIn(
                SignInData(
                    login = login,
                    password = password,
                ),
            )

            // Right after signIn the client must be in one of the states waited on below (the looper
            // hands states on later, so it may still read Created, or already Authenticating). Any
            // other state fails at once.
            val state = client.getCurrentState()
            if (!isTerminalState(state)) {
                return@withContext Result.failure()
            }

            // The loop waits 50 ms first, then checks once per 50 ms. It ends when the state
            // leaves the waited-on set, when the timeline response is stored, or at count 1000.
            // That last case comes after 1000 waits, so it takes about 50 seconds.
            var count = 0
            delay(50)
            while (true) {
                count++
                if (!isTerminalState(client.getCurrentState()) ||
                    timelineResponse != null ||
                    count >= 1000
                ) {
                    break
                }
                delay(50)
            }
            // The client is released whichever way the loop ended, before any response is used.
            client.release()

            // Copying the volatile fields into locals gives stable values for the null checks and
            // smart casts below; a response that arrives after release is not seen here.
            val loginData = loginResponse
            val smartphoneEvents = timelineResponse
            // If either response is missing, nothing is saved or redrawn, yet the worker still
            // returns success.
            if (loginData != null && smartphoneEvents != null) {
                val loginDto = loginData.loginDTO
                // The tiles serve as the device list: they supply the online and offline counts
                // and each event's device name and icon.
                val statusChart = loginDto?.welteRa?.tiles
                // Falls back to the default organization string when the login carries no
                // organization or no name.
                val organizationName = loginDto
                    ?.organization
                    ?.name
                    ?: applicationContext.getString(
                        ResourceStrings.defaultOrganization,
                    )

                // For example, tiles with statuses ONLINE, ONLINE, OFFLINE and one other give 2
                // online and 1 offline. The other status counts in neither, and missing tiles give
                // 0 and 0.
                val onlineCount = statusChart?.count { it.status == Status.ONLINE } ?: 0
                val offlineCount = statusChart?.count { it.status == Status.OFFLINE } ?: 0

                // Events are changed in place. An event whose deviceId matches no tile gets a null
                // name and icon, which populateViews shows as "Unknown device" with no click
                // action.
                smartphoneEvents.objectBody?.forEach { event ->
                    val items = statusChart?.firstOrNull { it.deviceId == event.deviceId }
                    event.deviceName = items?.deviceName
                    event.deviceIcon = items?.iconName
                }

                // Copies the events into a new ArrayList that holds the same event objects; the
                // list is empty when the response body is null.
                val smartphoneEventsToDisplay = ArrayList(smartphoneEvents.objectBody?.toList() ?: listOf())

                // The refresh time is local wall-clock time without a zone.
                val lastRefreshTime = LocalDateTime.now()
                val hasOrgSwitch = loginDto?.role.hasPermission(Permission.ORG_SWITCH)
                val overviewData =
                    OverviewData(
                        organizationName,
                        onlineCount,
                        offlineCount,
                        smartphoneEventsToDisplay,
                        lastRefreshTime,
                        hasOrgSwitch,
                    )

                // The data is saved under the widget id before the redraw is launched.
                UserPreferences.getInstance().saveOverviewData(widgetId, overviewData)

                // Widget views are updated from the main dispatcher. withContext waits for this
                // child coroutine, so the render finishes before doWork returns success.
                launch(Dispatchers.Main) {
                    val context = applicationContext
                    val appWidgetManager =
                        AppWidgetManager.getInstance(applicationContext)
                    OverviewWidgetProvider.renderWidget(
                        context = context,
                        appWidgetManager = appWidgetManager,
                        appWidgetId = widgetId,
                        overviewData = overviewData,
                    )
                }
            }

            return@withContext Result.success()
        }
}
