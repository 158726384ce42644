/*
 * Exposes the backend's tiles as Android device controls. createPublisherForAllAvailable turns
 * cached tiles into stateless controls. createPublisherFor groups the requested ids by
 * organization and opens one websocket client for each organization; its listener posts results to
 * the main-thread handler, which builds stateful controls and emits them into updateFlow.
 * performControlAction emits the new state at once, then opens a client that writes the value and
 * reports back through the handler. createPublisherFor must run before an action, since it sets
 * the lateinit updateFlow and user; controls, organizations and clients are shared across threads.
 */
package cc.zenbefen.devicecontrol

import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.additional.User
import cc.zenbefen.model.core.billing.ClientType
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.Flow
import java.util.function.Consumer
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.jdk9.asPublisher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.logMessage
import app.prefs.UserPreferences
import controls.refresh.TileRefreshData
import controls.refresh.ValueRefreshData
import controls.refresh.ValueRefreshResult
import tiles.WelteRaListener
import tiles.WriteValueTilesListener
import app.websocket.ZenbefenWebSocketClient
import app.websocket.CompositeListener
import app.websocket.ConnectionState
import app.websocket.ServerResponseListener
import app.websocket.SignInData
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.service.controls.Control
import android.service.controls.ControlsProviderService
import android.service.controls.DeviceTypes
import android.service.controls.actions.BooleanAction
import android.service.controls.actions.CommandAction
import android.service.controls.actions.ControlAction
import android.service.controls.actions.FloatAction
import android.util.ArrayMap
import android.util.SparseArray
import android.widget.Toast
import androidx.annotation.RequiresApi

/**
 * Control APIs exist only from API 30, hence the API level requirement; Hilt injects serverData
 * and controlsProvider before onCreate.
 */
@RequiresApi(Build.VERSION_CODES.R)
@AndroidEntryPoint
class ZenbefenControlsProviderService: ControlsProviderServiceBase(), CoroutineScope {

    /**
     * Holds the loading job of the latest createPublisherFor call, so the next call can cancel it
     * before starting its own.
     */
    private var updateJob: Job? = null
    /**
     * SupervisorJob keeps one failing child from cancelling the whole scope; Dispatchers.Default
     * keeps cache loading and parsing off the main thread.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default

    /**
     * Replaced on every createPublisherFor call and starts as null. Being a StateFlow, it keeps
     * only the latest control, so a slow collector sees only the most recent emission.
     */
    private lateinit var updateFlow: MutableStateFlow<Control?>
    /**
     * Maps orgId to a clone of the cached organization. It is written from the loading coroutine
     * and read in performControlAction, so every access is synchronized on it.
     */
    private val organizations: SparseArray<Organization> by lazy { SparseArray() }

    /**
     * Maps a controlId such as "5-12" to the tile and template that last rendered it.
     * performControlAction needs this entry to rebuild the control for an action.
     */
    private val controls: ArrayMap<String, Pair<Tile, TileTemplate>> by lazy { ArrayMap() }

    /**
     * Every websocket client opened by connectClient; entries leave when ClientStateListener sees
     * Closed, and onDestroy disconnects whatever remains.
     */
    private val clients: MutableList<ZenbefenWebSocketClient> by lazy { ArrayList() }

    /**
     * One instance is shared by all clients through CompositeListener, so closed clients are
     * always pruned from clients.
     */
    private val clientListener: ServerResponseListener by lazy { ClientStateListener() }
    private lateinit var user: User
    /**
     * Runs on the main looper and is also passed to each client as its looper, so listener
     * callbacks and these messages share one thread.
     */
    private lateinit var handler: Handler

    @Inject
    lateinit var serverData: ServerData
    @Inject
    lateinit var controlsProvider: DeviceControlProvider

    override fun onCreate() {
        super.onCreate()

        // Returning true marks a message as handled; unknown what codes return false so the
        // Handler falls back to its own handleMessage.
        handler = Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                // Builds a stateful control for each tile whose template is found in the same
                // TileRefreshData; a tile without a matching template is skipped.
                WHAT_TILES_REFRESH -> {
                    (msg.obj as TileRefreshData?)?.let { tileData ->
                        tileData.tiles?.forEach { tile ->
                            val template = tileData.templates.firstOrNull { it.id == tile.templateId } ?: return@forEach
                            // A null result means the provider cannot render this tile, so nothing
                            // is stored or emitted for it.
                            val control = controlsProvider.statefullControl(
                                baseContext = baseContext,
                                orgId = tileData.organization.id,
                                tile = tile,
                                template = template,
                                organization = tileData.organization,
                                controlIntent = pendingIntent(baseContext, controlsProvider, tileData.organization.id, tile)
                            )

                            if (control != null) {
                                this.logMessage("createPublisherFor: $tile")
                                // Registering the pair here is what lets later actions on this
                                // controlId proceed; unregistered ids return early in
                                // performControlAction.
                                controls[control.controlId] = tile to template
                                // The Handler callback is not a suspend function.
                                // MutableStateFlow.emit never suspends, so runBlocking only
                                // supplies a coroutine to call it from.
                                runBlocking {
                                    updateFlow.emit(control)
                                }
                            }
                        }
                    }

                    (msg.obj as TileRefreshData?)?.let { tileData ->
                        tileData.deviceIds?.forEach { devId ->
                            val control =
                                Control.StatefulBuilder(controlId(tileData.organization.id, devId), pendingIntent(baseContext, controlsProvider))
                                    .setTitle("Not found")
                                    .setDeviceType(DeviceTypes.TYPE_GENERIC_VIEWSTREAM)
                                    .setStatus(Control.STATUS_NOT_FOUND)
                                    .build()

                            // Each id in deviceIds gets a "Not found" placeholder whose intent
                            // opens the app rather than a dashboard. These are never put in
                            // controls, so Boolean and Float actions on them do nothing.
                            this.logMessage("createPublisherFor: not found $devId")
                            runBlocking {
                                updateFlow.emit(control)
                            }
                        }
                    }
                }


                // Result of a value write. Only failures are shown, and a null message falls back
                // to "Update failed".
                WHAT_VALUE_UPDATE -> {
                    (msg.obj as ValueRefreshResult?)?.let { result ->
                        if (!result.success) {
                            Toast.makeText(baseContext, result.message ?: "Update failed", Toast.LENGTH_LONG).show()
                        }
                    }
                }

                // Rebuilds the control from the refreshed tile sent after a write; a null tile
                // leaves the UI as the optimistic update set it.
                WHAT_VALUE_REFRESH -> {
                    (msg.obj as ValueRefreshData?)?.let { data ->
                        val tile = data.tile ?: return@let

                        val control = controlsProvider.statefullControl(
                            baseContext = baseContext,
                            orgId = data.organization.id,
                            tile = tile,
                            template = data.template,
                            organization = data.organization,
                            controlIntent = pendingIntent(baseContext, controlsProvider, data.organization.id, tile)
                        )

                        if (control != null) {
                            tile.logMessage("createPublisherFor: $tile")
                            // Overwrites the stored pair, so the next action starts from the
                            // refreshed tile.
                            controls[control.controlId] = tile to data.template
                            runBlocking {
                                updateFlow.emit(control)
                            }
                        }
                    }
                }

                else  -> return@Handler false
            }

            return@Handler true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops the loading job and every publisher created with
        // asPublisher(coroutineContext).
        coroutineContext.cancel()

        // The copy is taken under the lock so the loop neither holds it nor iterates a list that
        // ClientStateListener edits while disconnecting.
        synchronized(clients) { clients.toList() }.forEach {
            it?.disconnect()
        }
    }

    override fun createPublisherFor(controlIds: MutableList<String>): Flow.Publisher<Control> {
        this.logMessage("createPublisherFor: $controlIds")
        // A fresh flow per call keeps controls from earlier subscriptions out of the new
        // publisher.
        updateFlow = MutableStateFlow(null)
        updateJob?.cancel()

        controls.clear()
        synchronized(organizations) { organizations.clear() }

        // The login state is read at each subscription, so signing in or out changes the result on
        // the next call.
        val auth = UserPreferences.getInstance().user
        user = User(auth)

        updateJob = launch {
            val cached = DeviceControlsCache.load()

            // Groups ids by organization, for example ["5-12", "5-13", "7-1", "x"] becomes {5:
            // [12, 13], 7: [1]}. "x" has one part and is skipped, as is any id whose parts are not
            // integers.
            val groupedByOrg = SparseArray<IntArray>()

            controlIds.forEach {
                val split = it.split("-")
                if (split.size == 2) {
                    val orgId = split[0].toIntOrNull()
                    val orgOrDeviceId = split[1].toIntOrNull()

                    if (orgId != null && orgOrDeviceId != null) {
                        if (groupedByOrg.contains(orgId)) {
                            val deviceIds = groupedByOrg[orgId]!!
                            // IntArray plus returns a new, longer array, so it has to be put back
                            // under the same key.
                            val updated = deviceIds + orgOrDeviceId
                            groupedByOrg.put(orgId, updated)
                        } else {
                            val arr = IntArray(1)
                            arr[0] = orgOrDeviceId
                            groupedByOrg.put(orgId, arr)
                        }
                    }
                }
            }


            val totalSize = groupedByOrg.size()

            for (i in 0 until totalSize) {
                val orgId = groupedByOrg.keyAt(i)
                val deviceIds = groupedByOrg.valueAt(i)
                // An organization missing from the cache gets no organizations entry, so later
                // actions for it return early.
                val org = cached.organizations.firstOrNull { it.id == orgId }


                if (org != null) {
                    synchronized(organizations) { organizations.put(orgId, Organization.clone(org)) }
                }


                // Signed-out users get only placeholders and no connection is opened.
                if (!user.isLogged) {
                    deviceIds.forEach { deviceId ->
                        val control =
                            Control.StatefulBuilder(controlId(orgId, deviceId), pendingIntent(baseContext, controlsProvider))
                                .setTitle("Not found")
                                .setDeviceType(DeviceTypes.TYPE_GENERIC_VIEWSTREAM)
                                .setStatus(Control.STATUS_NOT_FOUND)
                                .build()

                        this.logMessage("createPublisherFor: not found $deviceId")
                        updateFlow.emit(control)
                    }
                    continue
                }

                // One client per organization carries all of its requested device ids; the
                // listener is given the handler and WHAT_TILES_REFRESH, which that branch reads as
                // TileRefreshData.
                connectClient(orgId, WelteRaListener(deviceIds, handler, WHAT_TILES_REFRESH))
            }
        }

        // filterNotNull drops the initial null. Collection runs in the service scope, so onDestroy
        // ends it.
        return updateFlow.filterNotNull().asPublisher(coroutineContext)
    }

    /**
     * The cache is loaded on the calling thread before returning; the flow is cold and builds
     * controls only when subscribed.
     */
    override fun createPublisherForAllAvailable(): Flow.Publisher<Control> = runBlocking {
        val cacheData = DeviceControlsCache.load()
        this.logMessage("createPublisherForAllAvailable: $cacheData")

        flow<Control> {
            // Cached tiles and organizations are paired by position: tiles entry idx belongs to
            // organizations[idx].
            cacheData.tiles.forEachIndexed { idx, welteRa ->
                val organization = cacheData.organizations[idx]
                val orgId = organization.id

                welteRa.tiles.forEach { tile ->
                    val template = welteRa.getTemplateById(tile.templateId) ?: return@forEach

                    // Stateless controls are used only for the list of all available controls;
                    // live state comes from createPublisherFor.
                    val control = controlsProvider.statelessControl(
                        baseContext = baseContext,
                        orgId = orgId,
                        tile = tile,
                        template = template,
                        organization = organization,
                        controlIntent = pendingIntent(baseContext, controlsProvider, orgId, tile)
                    )

                    if (control != null) {
                        emit(control)
                    }
                }
            }
        }.asPublisher()
    }

    override fun performControlAction(controlId: String, action: ControlAction, consumer: Consumer<Int>) {
        runBlocking {
            this.logMessage("performControlAction: controlId=$controlId action=$action")

            // OK is sent before any lookup, so the system gets OK even for unknown ids or failed
            // writes.
            consumer.accept(ControlAction.RESPONSE_OK)

            // Control ids have the form "<orgId>-<deviceId>"
            val split = controlId.split("-")

            // Action types other than these three are ignored.
            when (action) {
                is BooleanAction -> {
                    this.logMessage("performControlAction: controlId=$controlId action=${action.newState}")
                    val entry = controls[controlId] ?: return@runBlocking
                    val (tile, template) = entry

                    // The first part of the id is the orgId, as built by controlId.
                    val orgId = split[0].toInt()
                    val org = synchronized(organizations) { organizations[orgId] } ?: return@runBlocking

                    // Passing the action lets the provider render the requested state before the
                    // server confirms it.
                    val control = controlsProvider.statefullControl(
                        baseContext = baseContext,
                        orgId = split[0].toInt(),
                        tile = tile,
                        template = template,
                        organization = org,
                        controlIntent = pendingIntent(baseContext, controlsProvider, orgId, tile),
                        action = action
                    ) ?: return@runBlocking

                    entry.logMessage("performControlAction: $tile")
                    // Optimistic update: the new state is shown at once, and WHAT_VALUE_REFRESH
                    // later replaces it with the refreshed tile.
                    updateFlow.emit(control)

                    // The boolean is mapped to the value for this data stream; nothing is written
                    // when either the stream or the mapped value is null.
                    val dataStream = controlsProvider.getButtonDataStream(tile, template)
                    val value = ButtonSwitchValueHelper.getStateOn(dataStream, action.newState)

                    if (dataStream != null && value != null) {
                        // Each write opens its own client; the outcome returns to the handler as
                        // WHAT_VALUE_UPDATE and WHAT_VALUE_REFRESH.
                        connectClient(orgId, WriteValueTilesListener(tile.deviceId, dataStream, value, handler, WHAT_VALUE_UPDATE, WHAT_VALUE_REFRESH))
                    }
                }

                is FloatAction -> {
                    this.logMessage("performControlAction: controlId=$controlId action=${action.newValue}")
                    val entry = controls[controlId] ?: return@runBlocking
                    val (tile, template) = entry

                    val orgId = split[0].toInt()
                    val org = synchronized(organizations) { organizations[orgId] } ?: return@runBlocking

                    val control = controlsProvider.statefullControl(
                        baseContext = baseContext,
                        orgId = split[0].toInt(),
                        tile = tile,
                        template = template,
                        organization = org,
                        controlIntent = pendingIntent(baseContext, controlsProvider, orgId, tile),
                        action = action
                    ) ?: return@runBlocking

                    entry.logMessage("performControlAction: $tile")
                    updateFlow.emit(control)

                    val dataStream = controlsProvider.getRangeDataStream(tile, template)

                    if (dataStream != null) {
                        // The float is sent as a string formatted with the FRACTION_5 pattern.
                        val value = DecimalsFormat.FRACTION_5.decimalFormat.format(action.newValue)
                        connectClient(orgId, WriteValueTilesListener(tile.deviceId, dataStream, value, handler, WHAT_VALUE_UPDATE, WHAT_VALUE_REFRESH))
                    }
                }

                is CommandAction -> {
                    // Both parts of the id are parsed here to open the device dashboard without
                    // needing a controls entry.
                    val orgId = split[0].toInt()
                    val deviceId = split[1].toInt()
                    val intent = controlsProvider.createDeviceDashboardIntent(baseContext, orgId, deviceId)

                    if (intent != null) {
                        baseContext.startActivity(intent)
                    }
                }
            }
        }
    }

    private fun connectClient(orgId: Int, listener: ServerResponseListener): ZenbefenWebSocketClient {
        // Callbacks run on the handler's looper. CompositeListener feeds both the task listener
        // and clientListener, so each client is removed from clients once it closes.
        val client = ZenbefenWebSocketClient(
            appId = serverData.appId,
            clientType = ClientType.ANDROID,
            host = serverData.mainHost,
            serverName = user.geoIP,
            looper = handler.looper,
            listener = CompositeListener(listener, clientListener)
        )

        // The client is registered before sign-in starts, so a close raised during sign-in still
        // finds it in the list.
        synchronized(clients) { clients.add(client) }
        client.signInAndSync(SignInData(user.login, user.password, organizationId = orgId))

        return client
    }

    companion object {
        /**
         * Message codes for handler: tile load results, write outcome, and refreshed tile after a
         * write.
         */
        const val WHAT_TILES_REFRESH = 10
        const val WHAT_VALUE_UPDATE = 20
        const val WHAT_VALUE_REFRESH = 21

        /**
         * Request code 0 separates this app-opening intent from the dashboard intents built with
         * request code 1.
         */
        private fun pendingIntent(context: Context, controlsProvider: DeviceControlProvider): PendingIntent {
            return PendingIntent.getActivity(
                context,
                0,
                controlsProvider.createAuthenticatedIntent(context),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        private fun pendingIntent(context: Context, controlsProvider: DeviceControlProvider, orgId: Int, tile: Tile): PendingIntent {
            return PendingIntent.getActivity(
                context,
                1,
                controlsProvider.createDeviceDashboardIntent(context, orgId, tile.deviceId),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        internal fun controlId(orgId: Int, tile: Tile) = controlId(orgId, tile.deviceId)

        /**
         * For example orgId 5 and deviceId 12 give "5-12", the form that createPublisherFor and
         * performControlAction split on "-".
         */
        internal fun controlId(orgId: Int, deviceId: Int) = "$orgId-$deviceId"

        /**
         * Gives the same string as controlId for the same org and tile.
         */
        internal fun templateId(orgId: Int, tile: Tile) = "$orgId-${tile.deviceId}"
    }

    /**
     * Ignores responses and reacts only to Closed, removing the client from clients and releasing
     * it.
     */
    private inner class ClientStateListener : ServerResponseListener {
        override fun onServerResponse(client: ZenbefenWebSocketClient, response: ServerResponse) {}

        override fun onStateChanged(client: ZenbefenWebSocketClient, state: ConnectionState) {
            if (state == ConnectionState.Closed) {
                synchronized(clients) { clients.remove(client) }
                client.release()
            }
        }
    }
}
