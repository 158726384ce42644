/*
 * Drives one dashboard screen for a device tile, a device page or a group, chosen by an ItemKey
 * kept in SavedStateHandle. It first builds a state from the dashboards cached in
 * DashboardRepository, then asks the server for a fresh copy and rebuilds the state when the
 * matching response arrives. Server event callbacks registered in init compare each response with
 * the current key. Matches either copy widget data in place and publish it through widgetUpdates,
 * widgetListUpdates or headerUpdates, or emit one-shot snack messages. A main-looper Handler
 * re-renders last-reported labels on a ten-second cycle driven by lastReportedAt, and onCleared
 * drops the client and repositories.
 */
package cc.zenbefen.core.dashboard.viewmodel

import app.protocol.ServerEventListener

import cc.zenbefen.client.protocol.Action
import dashboard.DashboardItem
import dashboard.DashboardState
import dashboard.ItemKey

import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.util2.isNullOrEmptySparseArray

import cc.zenbefen.client.protocol.DefaultBodyServerResponse
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.action.page.GetPageDashboardAction
import cc.zenbefen.client.protocol.action.widget.GetDeviceDashboardAction
import cc.zenbefen.client.protocol.action.widget.GetGroupDashboardAction
import cc.zenbefen.client.protocol.action.widget.WriteGroupValueAction
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.client.protocol.response.TagListResponse
import cc.zenbefen.client.protocol.response.device.DeviceLifecycleStatusChangeResponse
import cc.zenbefen.client.protocol.response.device.LogEventResponse
import cc.zenbefen.client.protocol.response.page.PageDashboardResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.user.UserAccountResponse
import cc.zenbefen.client.protocol.response.widget.DeviceDashboardResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.client.protocol.response.widget.GraphDataResponse
import cc.zenbefen.client.protocol.response.widget.GroupDashboardResponse
import cc.zenbefen.client.protocol.response.widget.RefreshGroupWidgetResponse
import cc.zenbefen.client.protocol.response.widget.RefreshPageWidgetResponse
import cc.zenbefen.client.protocol.response.widget.RefreshTileWidgetResponse
import cc.zenbefen.client.protocol.response.widget.SetHeaderPropertyResponse
import cc.zenbefen.client.protocol.response.widget.SetWidgetPropertyResponse
import cc.zenbefen.client.protocol.response.widget.SyncValueResponse
import cc.zenbefen.client.protocol.response.widget.TerminalMessagesResponse
import cc.zenbefen.model.additional.DashBoard
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.additional.Time
import cc.zenbefen.model.core.HardwareMessage
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.weltera.Group
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.displays.terminal.Terminal
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.core.widget.header.labels.DeviceLastReported
import cc.zenbefen.model.core.widget.header.labels.DeviceStatusWidget
import cc.zenbefen.model.core.widget.header.other.DeviceTags
import cc.zenbefen.model.core.widget.interfaces.TimeInput
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.repository.DeviceRepository

import app.widget.filter.PlanLimitHolder

import app.resources5.ResourceIds

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.time.DateTimeException
import java.time.Instant
import java.time.ZoneId

/**
 * The repositories and protocolClient are nullable vars so onCleared can set them to null. Each
 * use goes through a safe call, so a call after clearing does nothing instead of reaching a
 * released object.
 */
class ActiveDashboardViewModel(
    savedStateHandle: SavedStateHandle,
    private var accountRepository: AccountRepository?,
    private var dashboardRepository: DashboardRepository?,
    private var deviceRepository: DeviceRepository?,
    private val developerMode: DeveloperMode,
    private var protocolClient: ServerEventListener?,
    private val widgetLimit: PlanLimitHolder
) : ViewModel() {

    /**
     * Survives process recreation through SavedStateHandle. It is null until setDashboardSetUp
     * runs, and every lookup that reads it returns early or does nothing on null.
     */
    private val dashboardSetUp = savedStateHandle.getLiveData<ItemKey>(KEY_DASHBOARD_SETUP)
    /**
     * Defaults to false in the saved state, and init overwrites it straight away with the value
     * computed from the account repository.
     */
    private val developerModeEnabled = savedStateHandle.getLiveData(KEY_DEVELOPER_MODE, false)

    /**
     * The first state is LoadingState, carrying the developer-mode flag computed the same way as
     * in init, so observers never see a null state.
     */
    private val dashboardState = MutableLiveData<DashboardState>(
        DashboardState.LoadingState(accountRepository?.let { developerMode.isAvailable(it) } ?: false)
    )
    /**
     * Carries a single widget that was changed in place, so observers can re-render just that
     * widget instead of the whole list.
     */
    private val widgetUpdates = MutableLiveData<Widget>()
    /**
     * Emits the arrays returned by apply(lifecycleStatus) on the header and body widget lists,
     * sometimes concatenated into one array.
     */
    private val widgetListUpdates = MutableLiveData<Array<Widget>>()
    /**
     * A one-shot channel: showSnack sets a message and then queues None, so the resting value is
     * always None.
     */
    private val snackMessage = MutableLiveData<SnackMessage>(SnackMessage.None)
    /**
     * Same one-shot pattern as snackMessage: postHeader sets a header and then queues null.
     */
    private val headerUpdates = MutableLiveData<Header?>(null)
    /**
     * A millisecond timestamp in which 0 means unknown. The observer added in init treats 0 as
     * nothing to show.
     */
    private val lastReportedAt = MutableLiveData(0L)

    /**
     * The callback returns the result of handleTimerMessage, so only MSG_REFRESH_TIMER counts as
     * consumed. Because it runs on the main looper, the LiveData setValue calls it triggers are
     * allowed.
     */
    private val handler = Handler(Looper.getMainLooper()) { message ->
        handleTimerMessage(message)
    }

    /**
     * Wall-clock time in ms before which a new lastReportedAt value only schedules a re-render
     * instead of rendering at once. 0 means no render has happened yet, so the first value renders
     * immediately.
     */
    private var refreshDeadline = 0L
    /**
     * Wall-clock time in ms before which error snacks with code 7 are dropped. A device coming
     * online resets it to 0.
     */
    private var snackBlockedUntil = 0L

    /**
     * The developer flag is set first so every state built afterwards carries it. Handlers are
     * registered before any request is sent, so the response to ensureDashboardLoaded has a
     * callback waiting for it. buildDashboardState shows cached data while the request is in
     * flight.
     */
    init {
        developerModeEnabled.value = accountRepository?.let { developerMode.isAvailable(it) } ?: false

        registerHandlers()
        buildDashboardState()
        ensureDashboardLoaded()

        // Throttles label rendering. With no deadline yet, or a deadline already passed, it
        // renders now, and updateLastReported moves the deadline 10 s ahead. Otherwise it
        // schedules one message for the remaining time, unless one is already pending. Example:
        // deadline at now+4000 gives a message in 4000 ms, and further values before then add no
        // extra message.
        lastReportedAt.observeForever(Observer { data ->
            if (data != 0L) {
                if (refreshDeadline == 0L) {
                    updateLastReported(data!!)
                } else if (refreshDeadline < System.currentTimeMillis()) {
                    updateLastReported(data!!)
                } else if (!handler.hasMessages(MSG_REFRESH_TIMER)) {
                    handler.sendEmptyMessageDelayed(
                        MSG_REFRESH_TIMER,
                        refreshDeadline - System.currentTimeMillis()
                    )
                }
            }
        })
    }

    /**
     * Maps the current key to its cached DashBoard: device dashboards by deviceNumber, group
     * dashboards by groupId, and page dashboards by device, page id and page type. It returns null
     * when there is no key or nothing is cached, and callers then stop.
     */
    private fun findDashBoard(): DashBoard? {
        val currentItem = dashboardSetUp.value ?: return null
        return when (currentItem) {
            is ItemKey.TileKey -> dashboardRepository?.deviceDashBoardArray?.get(currentItem.deviceNumber)
            is ItemKey.GroupKey -> dashboardRepository?.groupDashBoardArray?.get(currentItem.groupId)
            is ItemKey.PageKey -> dashboardRepository?.getDevicePagesDashboard(
                currentItem.deviceNumber,
                currentItem.pageId,
                currentItem.pageType
            )
        }
    }

    /**
     * Only LoadedState and EmptyState carry a header. In LoadingState or ErrorState this returns
     * null, so the header-based event handlers do nothing until a screen is built.
     */
    private fun currentHeader(): Header? = when (val state = dashboardState.value) {
        is DashboardState.LoadedState -> state.header
        is DashboardState.EmptyState -> state.header
        else -> null
    }

    /**
     * The body widget list exists only in LoadedState. EmptyState has at most a header.
     */
    private fun currentWidgetList(): WidgetList? {
        return (dashboardState.value as? DashboardState.LoadedState)?.widgetList
    }

    /**
     * Reads the latest lastReportedAt when the message fires, not the value seen when it was
     * scheduled. updateLastReported schedules the next message itself, so the ten-second cycle
     * keeps going for as long as the value is non-zero.
     */
    private fun handleTimerMessage(msg: Message): Boolean {
        return when (msg.what) {
            MSG_REFRESH_TIMER -> {
                val time = lastReportedAt.value ?: 0L
                if (time != 0L) {
                    updateLastReported(time)
                }
                true
            }
            else -> false
        }
    }

    private fun buildDashboardState() {
        // Any missing piece leaves the current state untouched. For Tile and Page, a device absent
        // from welteRa means nothing is built.
        val currentItem = dashboardSetUp.value ?: return
        val dashboard = findDashBoard() ?: return
        val dataStream = dashboard.dataStreams ?: return

        // True only when moving out of a loading or error screen, so the device-status snack
        // appears the first time a dashboard is shown and not on later rebuilds. setDashboardSetUp
        // sets LoadingState just before calling here, so a newly chosen key qualifies.
        val notifyOnOpen =
            dashboardState.value is DashboardState.LoadingState || dashboardState.value is DashboardState.ErrorState

        when (currentItem) {
            is ItemKey.TileKey -> {
                val template = dashboardRepository?.welteRa
                    ?.getTemplateByDeviceId(currentItem.deviceNumber) ?: return
                val tile = dashboardRepository?.welteRa
                    ?.getTileByDeviceId(currentItem.deviceNumber) ?: return
                // A dashboard with no widgets becomes EmptyState, which keeps only the header.
                // Otherwise LoadedState also takes the widget list and data streams, each built
                // through a copy call.
                dashboardState.value =
                    if (dashboard.widgets.isEmpty()) {
                        DashboardState.EmptyState(
                            data = DashboardItem.TileItem(
                                deviceId = currentItem.deviceNumber,
                                tile = Tile().apply { copy(tile) },
                                template = template
                            ),
                            developerModeOn = developerModeEnabled.value ?: false,
                            header = dashboard.header?.copy()
                        )
                    } else {
                        DashboardState.LoadedState(
                            widgetList = dashboard.widgets.copy(),
                            dataStreams = WidgetDataStream.copy(dataStream),
                            data = DashboardItem.TileItem(
                                deviceId = currentItem.deviceNumber,
                                tile = Tile().apply { copy(tile) },
                                template = template
                            ),
                            developerModeOn = developerModeEnabled.value ?: false,
                            header = dashboard.header?.copy()
                        )
                    }
                // Shows a snack only when the tile's lifecycle status asks for it through
                // displayNotifOnOpen, with the status name as the format argument.
                if (notifyOnOpen) {
                    tile.lifecycleStatus?.takeIf { it.displayNotifOnOpen }?.let {
                        showSnack(
                            SnackMessage.Default(
                                textResId = ResourceIds.DEVICE_STATUS,
                                formatArgs = arrayOf(it.name)
                            )
                        )
                    }
                }
            }
            is ItemKey.PageKey -> {
                val template = dashboardRepository?.welteRa
                    ?.getTemplateByDeviceId(currentItem.deviceNumber) ?: return
                // The page is looked up inside the device template by type and id. If the template
                // has no such page, no state is built.
                val page = template.getPage(currentItem.pageType, currentItem.pageId) ?: return
                dashboardState.value =
                    if (dashboard.widgets.isEmpty()) {
                        DashboardState.EmptyState(
                            data = DashboardItem.PageItem(
                                deviceId = currentItem.deviceNumber,
                                page = Page().apply { copy(page) },
                                pageType = currentItem.pageType,
                                template = template
                            ),
                            developerModeOn = developerModeEnabled.value ?: false,
                            header = dashboard.header?.copy()
                        )
                    } else {
                        DashboardState.LoadedState(
                            widgetList = dashboard.widgets.copy(),
                            dataStreams = WidgetDataStream.copy(dataStream),
                            data = DashboardItem.PageItem(
                                deviceId = currentItem.deviceNumber,
                                page = Page().apply { copy(page) },
                                pageType = currentItem.pageType,
                                template = template
                            ),
                            developerModeOn = developerModeEnabled.value ?: false,
                            header = dashboard.header?.copy()
                        )
                    }
                // A page has no lifecycle status of its own, so the status for the snack comes
                // from the tile of the same device.
                if (notifyOnOpen) {
                    dashboardRepository?.welteRa
                        ?.getTileByDeviceId(currentItem.deviceNumber)
                        ?.lifecycleStatus
                        ?.takeIf { it.displayNotifOnOpen }
                        ?.let {
                            showSnack(
                                SnackMessage.Default(
                                    textResId = ResourceIds.DEVICE_STATUS,
                                    formatArgs = arrayOf(it.name)
                                )
                            )
                        }
                }
            }
            is ItemKey.GroupKey -> {
                val template = dashboardRepository?.welteRa
                    ?.getGroupTemplateByGroupId(currentItem.groupId) ?: return
                val group = dashboardRepository?.welteRa
                    ?.getGroupById(currentItem.groupId) ?: return
                // Group states are built without a header, so header-driven handlers such as tags,
                // status and property updates find nothing on group screens. Group screens also
                // show no status snack.
                dashboardState.value =
                    if (dashboard.widgets.isEmpty()) {
                        DashboardState.EmptyState(
                            data = DashboardItem.GroupItem(
                                groupId = currentItem.groupId,
                                group = Group().apply { copy(group) },
                                template = template
                            ),
                            developerModeOn = developerModeEnabled.value ?: false
                        )
                    } else {
                        DashboardState.LoadedState(
                            widgetList = dashboard.widgets.copy(),
                            dataStreams = WidgetDataStream.copy(dataStream),
                            data = DashboardItem.GroupItem(
                                groupId = currentItem.groupId,
                                group = Group().apply { copy(group) },
                                template = template
                            ),
                            developerModeOn = developerModeEnabled.value ?: false
                        )
                    }
            }
        }
    }

    /**
     * Tile and Page requests need the tile from welteRa for its templateId. Without it nothing
     * is sent and the state stays as it is.
     */
    private fun requestDashboard() {
        // The key's templateId is updated from the tile before the request goes out, so the saved
        // key carries the template the request was made for.
        when (val currentItem = dashboardSetUp.value) {
            is ItemKey.TileKey -> {
                val device = dashboardRepository?.welteRa
                    ?.getTileByDeviceId(currentItem.deviceNumber)
                    ?: return
                updateSetUpId(device.templateId)
                protocolClient?.onServerAction(GetDeviceDashboardAction(device))
            }
            is ItemKey.PageKey -> {
                val device = dashboardRepository?.welteRa
                    ?.getTileByDeviceId(currentItem.deviceNumber)
                    ?: return
                updateSetUpId(device.templateId)
                protocolClient?.onServerAction(
                    GetPageDashboardAction(
                        currentItem.deviceNumber,
                        device.templateId,
                        currentItem.pageId,
                        currentItem.pageType
                    )
                )
            }
            is ItemKey.GroupKey -> {
                // A group request needs only the group id. The template id is filled in later by
                // applyGroupDashboard from the response.
                protocolClient?.onServerAction(GetGroupDashboardAction(currentItem.groupId))
            }
            // With no key set there is nothing to request. setDashboardSetUp calls this method
            // again once a key exists.
            null -> Unit
        }
    }

    /**
     * Each block subscribes one callback to the listed Action codes. Callbacks check the response
     * subtype and then compare its ids with the current key, so events meant for other screens are
     * ignored.
     */
    private fun registerHandlers() {
        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.LOGIN)
        ) { response ->
            if (response.isSuccess) {
                // On a successful login, plan limits are refreshed and developer mode is
                // recomputed from the login's account, organization and sign-up settings. The
                // dashboard is then reloaded even when the response is not a LoginResponse.
                if (response is LoginResponse) {
                    response.loginDTO?.let { loginDTO ->
                        widgetLimit.onUserLoaded(loginDTO)
                        applyDeveloperMode(
                            developerMode.isAvailable(
                                loginDTO.account,
                                loginDTO.organization,
                                loginDTO.signUpSettings
                            )
                        )
                    }
                }
                // loadDashboard keeps an already loaded screen visible and only sends a fresh
                // request.
                loadDashboard()
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.TRACK_ORG)
        ) { response ->
            if (response.isSuccess) {
                // Organization changes can alter availability, so the flag is recomputed from the
                // account repository. applyDeveloperMode ignores results that match the current
                // flag.
                accountRepository?.let { applyDeveloperMode(developerMode.isAvailable(it)) }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_OWN_USER, Action.EDIT_OWN_USER)
        ) { response ->
            if (response is UserAccountResponse) {
                accountRepository?.let { applyDeveloperMode(developerMode.isAvailable(it)) }
            }
        }

        // Retries loading when a tile list without widgets arrives. requestDashboard returns early
        // for Tile and Page keys while getTileByDeviceId finds nothing, so this gives a stalled
        // load another chance. ensureDashboardLoaded skips the retry once the screen is loaded.
        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_TILES)
        ) { response ->
            if (response.isSuccess
                    && response is WelteRaResponse
                    && !response.isWithWidgets) {
                ensureDashboardLoaded()
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.DEVICE_SYNC, Action.HARDWARE)
        ) { response ->
            when (response) {
                is SyncValueResponse -> {
                    // Device syncs refresh Tile and Page screens of the same device, while
                    // non-device syncs refresh the matching group. Passing true stamps the
                    // last-reported time, because the device has just sent data.
                    when (val currentItem = dashboardSetUp.value) {
                        is ItemKey.TileKey -> {
                            if (response.isDeviceSync
                                    && response.targetId == currentItem.deviceNumber) {
                                refreshWidget(response.widgetId, true)
                            }
                        }
                        is ItemKey.PageKey -> {
                            if (response.isDeviceSync
                                    && response.targetId == currentItem.deviceNumber) {
                                refreshWidget(response.widgetId, true)
                            }
                        }
                        is ItemKey.GroupKey -> {
                            if (!response.isDeviceSync
                                    && response.targetId == currentItem.groupId) {
                                refreshWidget(response.widgetId, true)
                            }
                        }
                        null -> Unit
                    }
                }
                is DefaultBodyServerResponse -> {
                    val msg = response.errorMessage
                    if (msg.isNullOrEmpty()) {
                        return@onEventWithArray
                    }
                    // Code 7 errors are rate-limited, and all other codes are shown every time.
                    if (response.code.toInt() == 7) {
                        // Show this error at most once per second
                        if (snackBlockedUntil > System.currentTimeMillis()) {
                            return@onEventWithArray
                        }
                        showSnack(SnackMessage.Default(text = msg))
                        // The block is set after showing. Example: a snack shown at t=5000 blocks
                        // further code-7 snacks until t=6000, so one arriving at t=5500 is dropped
                        // and one at t=6100 is shown.
                        snackBlockedUntil = System.currentTimeMillis() + 1000L
                    } else {
                        showSnack(SnackMessage.Default(text = msg))
                    }
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.LOG_EVENT)
        ) { response ->
            if (response is LogEventResponse) {
                // Groups have no single device, so log events are ignored on group screens.
                val currentItem = dashboardSetUp.value ?: return@onEventWithArray
                if (currentItem is ItemKey.GroupKey) return@onEventWithArray
                // The when must be exhaustive over the key type, so the GroupKey branch remains
                // even though the early return above already excludes it.
                response.logEvent?.deviceId?.let { deviceId ->
                    val matches = when (currentItem) {
                        is ItemKey.TileKey -> deviceId == currentItem.deviceNumber
                        is ItemKey.PageKey -> deviceId == currentItem.deviceNumber
                        is ItemKey.GroupKey -> false
                    }
                    if (matches) {
                        // A log event from this device counts as the device reporting now. The
                        // lastReportedAt observer decides whether to render at once or wait for
                        // the timer.
                        reportLastReported()
                    }
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_DEVICE_DASHBOARD)
        ) { response ->
            if (response is DeviceDashboardResponse) {
                val currentItem = dashboardSetUp.value
                // A response for another device is dropped. This covers late replies that arrive
                // after the user has switched to a different key.
                if (currentItem is ItemKey.TileKey && response.deviceId == currentItem.deviceNumber) {
                    applyDeviceDashboard(response)
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.REFRESH_TILE_WIDGET)
        ) { response ->
            if (response is RefreshTileWidgetResponse) {
                val currentItem = dashboardSetUp.value
                if (currentItem is ItemKey.TileKey && response.targetId == currentItem.deviceNumber) {
                    refreshWidget(response.widgetId, false)
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_GROUP_GRAPH_DATA)
        ) { response ->
            if (response is GraphDataResponse) {
                val currentItem = dashboardSetUp.value
                if (currentItem is ItemKey.GroupKey) {
                    // Group graph data counts only when its widget list type maps to a GROUP
                    // dashboard and the target is this group.
                    if (response.widgetListType.dashboardType() == DashBoardType.GROUP
                            && response.targetId == currentItem.groupId) {
                        refreshWidget(response.widgetId, false)
                    }
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_GROUP_DASHBOARD)
        ) { response ->
            if (response is GroupDashboardResponse) {
                val currentItem = dashboardSetUp.value
                if (currentItem is ItemKey.GroupKey && response.groupId == currentItem.groupId) {
                    applyGroupDashboard(response)
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.REFRESH_GROUP_WIDGET)
        ) { response ->
            if (response is RefreshGroupWidgetResponse) {
                val currentItem = dashboardSetUp.value
                if (currentItem is ItemKey.GroupKey && response.targetId == currentItem.groupId) {
                    refreshWidget(response.widgetId, false)
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_PAGE_DASHBOARD)
        ) { response ->
            if (response is PageDashboardResponse) {
                val currentItem = dashboardSetUp.value
                // Page dashboards must match device, page id and page type. Two pages of one
                // device with the same id but different types are kept apart.
                if (currentItem is ItemKey.PageKey
                        && response.deviceId == currentItem.deviceNumber
                        && response.pageId == currentItem.pageId
                        && response.pageType == currentItem.pageType) {
                    applyPageDashboard(response)
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.REFRESH_PAGE_WIDGET)
        ) { response ->
            if (response is RefreshPageWidgetResponse) {
                val currentItem = dashboardSetUp.value
                // Page widget refreshes are matched by device only, not by page id or type.
                if (currentItem is ItemKey.PageKey && response.targetId == currentItem.deviceNumber) {
                    refreshWidget(response.widgetId, false)
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.SET_WIDGET_PROPERTY)
        ) { response ->
            when (response) {
                is SetWidgetPropertyResponse -> {
                    val currentItem = dashboardSetUp.value
                    // For Tile screens the response must also be a TILE dashboard type. For Page
                    // screens it must match device, page id and page type.
                    if (currentItem is ItemKey.TileKey
                            && response.dashBoardType == DashBoardType.TILE
                            && response.deviceId == currentItem.deviceNumber) {
                        refreshWidget(response.widgetId, true)
                    } else if (currentItem is ItemKey.PageKey
                            && response.deviceId == currentItem.deviceNumber
                            && response.pageId == currentItem.pageId
                            && response.pageType == currentItem.pageType) {
                        refreshWidget(response.widgetId, true)
                    }
                }
                is SetHeaderPropertyResponse -> {
                    val currentItem = dashboardSetUp.value
                    if (currentItem is ItemKey.TileKey
                            && response.dashBoardType == DashBoardType.TILE
                            && response.deviceId == currentItem.deviceNumber) {
                        // The header is changed in place on the current state, and postHeader then
                        // pushes the same object to observers once.
                        val header = currentHeader()
                        if (header != null) {
                            header.setProperty(response.property, response.value)
                            postHeader(header)
                        }
                    } else if (currentItem is ItemKey.PageKey
                            && response.deviceId == currentItem.deviceNumber
                            && response.pageId == currentItem.pageId
                            && response.pageType == currentItem.pageType) {
                        val header = currentHeader()
                        if (header != null) {
                            header.setProperty(response.property, response.value)
                            postHeader(header)
                        }
                    }
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_GRAPH_DATA)
        ) { response ->
            if (response is GraphDataResponse) {
                val currentItem = dashboardSetUp.value
                when (currentItem) {
                    is ItemKey.TileKey -> {
                        // Tile screens accept only graph data without a page type, so page graphs
                        // for the same device do not touch the tile screen.
                        if (response.targetId == currentItem.deviceNumber
                                && response.pageType == null) {
                            refreshWidget(response.widgetId, false)
                        }
                    }
                    is ItemKey.PageKey -> {
                        if (response.targetId == currentItem.deviceNumber
                                && response.pageId == currentItem.pageId
                                && response.pageType == currentItem.pageType) {
                            refreshWidget(response.widgetId, false)
                        }
                    }
                    else -> Unit
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_DEVICE_DASH_TERMINAL_MSGS)
        ) { response ->
            if (response is TerminalMessagesResponse) {
                // Null or empty message lists cause no refresh. Only Terminal widgets bound to the
                // stream are updated, because of the type filter.
                val messages = response.messages ?: return@onEventWithArray
                if (messages.isNotEmpty()) {
                    updateWidgetsByDataStream(
                        dataStreamId = response.dataStreamId,
                        typeFilter = { widget -> widget is Terminal }
                    )
                }
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.DEVICE_CHANGE_STATUS)
        ) { response ->
            if (response !is DeviceLifecycleStatusChangeResponse) return@onEventWithArray
            val currentItem = dashboardSetUp.value
            // Status changes apply only to Tile or Page screens of the same device.
            if (currentItem is ItemKey.GroupKey || currentItem?.deviceId != response.deviceId) {
                return@onEventWithArray
            }
            val header = currentHeader() ?: return@onEventWithArray
            val lifecycleStatus = response.lifecycleStatus ?: return@onEventWithArray
            val headerWidgets = header.widgets
            // The header widgets sit in a sparse-array-like container walked by index with size()
            // and valueAt().
            val statusWidgets = (0 until headerWidgets.size())
                .map { headerWidgets.valueAt(it) }
                .filterIsInstance<DeviceStatusWidget>()
            statusWidgets.forEach { dashboardStatus ->
                dashboardStatus.setLifecycleStatus(lifecycleStatus.copy())
                widgetUpdates.value = dashboardStatus
            }
            // apply(lifecycleStatus) may return null for either list. When both return arrays they
            // are joined into one emission. Otherwise each non-null array is emitted separately,
            // header first.
            val updatesNewHeader = header.widgets.apply(lifecycleStatus)
            val updatesWidgetList = currentWidgetList()?.apply(lifecycleStatus)
            if (updatesNewHeader != null && updatesWidgetList != null) {
                widgetListUpdates.value = updatesWidgetList + updatesNewHeader
            } else {
                if (updatesNewHeader != null) widgetListUpdates.value = updatesNewHeader
                if (updatesWidgetList != null) widgetListUpdates.value = updatesWidgetList
            }
            // An online device clears the code-7 snack block and stamps now as its last-reported
            // time.
            if (lifecycleStatus.isOnline) {
                snackBlockedUntil = 0L
                reportLastReported()
            }
        }

        protocolClient?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_ASSIGNED_TAGS)
        ) { response ->
            if (response !is TagListResponse) {
                return@onEventWithArray
            }
            // Only tag lists for a DEVICE entity whose id equals the key's device id are used.
            if (response.entityType != DocType.DEVICE) {
                return@onEventWithArray
            }
            val currentItem = dashboardSetUp.value ?: return@onEventWithArray
            if (response.entityId != currentItem.deviceId) return@onEventWithArray
            val tags = response.objectBody ?: return@onEventWithArray
            val header = currentHeader() ?: return@onEventWithArray
            val headerWidgets = header.widgets
            // Only the first DeviceTags widget in the header receives the tags.
            val deviceTags = (0 until headerWidgets.size())
                .map { headerWidgets.valueAt(it) }
                .filterIsInstance<DeviceTags>()
                .firstOrNull() ?: return@onEventWithArray
            deviceTags.setTags(tags)
            widgetUpdates.value = deviceTags
        }
    }

    private fun reportLastReported() {
        // Changing the value triggers the observer added in init, which applies the ten-second
        // throttle.
        lastReportedAt.value = System.currentTimeMillis()
    }

    /**
     * Writes the timestamp into every DeviceLastReported label in the current header and emits
     * each one. It then restarts the cycle: removeMessages cancels any pending tick, so at most
     * one stays queued, and the deadline moves 10 s ahead.
     */
    private fun updateLastReported(lastReportedAt: Long) {
        currentHeader()
            ?.widgets
            ?.let { widgets -> (0 until widgets.size()).map { widgets.valueAt(it) } }
            ?.filterIsInstance<DeviceLastReported>()
            ?.forEach { label ->
                label.setLastReportedAt(lastReportedAt)
                widgetUpdates.value = label
            }
        // Re-render the "last reported" labels every 10 seconds
        refreshDeadline = System.currentTimeMillis() + 10000L
        handler.removeMessages(MSG_REFRESH_TIMER)
        handler.sendEmptyMessageDelayed(MSG_REFRESH_TIMER, 10000L)
    }

    /**
     * Turns a page dashboard response into a state. A success with both template and widgets gives
     * EmptyState or LoadedState. A success missing either one, or a failure, gives ErrorState with
     * the response's error message.
     */
    private fun applyPageDashboard(response: PageDashboardResponse) {
        if (response.isSuccess) {
            val notifyOnOpen =
                dashboardState.value is DashboardState.LoadingState ||
                    dashboardState.value is DashboardState.ErrorState

            val dashboard = response.objectBody
            val widgets = dashboard?.widgets
            val template = dashboardRepository?.welteRa
                ?.getTemplateByDeviceId(response.deviceId)
            // The deadline is set before lastReportedAt changes, so the observer only schedules a
            // render instead of drawing into the old header. Example: a response at t=0 sets the
            // deadline to 10000, and the labels are rendered by the timer at about t=10000 from
            // the state built below.
            refreshDeadline = System.currentTimeMillis() + 10000L
            // A missing template or missing info stores 0, which the observer ignores.
            lastReportedAt.value = template?.info?.lastReportedAt ?: 0L
            if (template != null && widgets != null) {
                if (widgets.isEmpty()) {
                    updateSetUpId(template.id)
                    // DashBoard.create turns the response body into the header and widget list
                    // used for the state.
                    val d = DashBoard.create(dashboard)
                    dashboardState.value =
                        DashboardState.EmptyState(
                            data = DashboardItem.PageItem(
                                deviceId = response.deviceId,
                                page = Page(dashboard),
                                pageType = (dashboardSetUp.value as? ItemKey.PageKey)?.pageType
                                    ?: PageType.WIDGET,
                                template = TileTemplate.clone(template)
                            ),
                            developerModeOn = developerModeEnabled.value ?: false,
                            header = d.header?.copy()
                        )
                } else {
                    updateSetUpId(template.id)
                    val d = DashBoard.create(dashboard)
                    dashboardState.value =
                        DashboardState.LoadedState(
                            widgetList = d.widgets.copy(),
                            dataStreams = dashboard.widgetDataStreams
                                ?.let { dataStreams -> WidgetDataStream.copy(dataStreams) }
                                ?: emptyArray(),
                            data = DashboardItem.PageItem(
                                deviceId = response.deviceId,
                                page = Page(dashboard),
                                pageType = (dashboardSetUp.value as? ItemKey.PageKey)?.pageType
                                    ?: PageType.WIDGET,
                                template = TileTemplate.clone(template)
                            ),
                            developerModeOn = developerModeEnabled.value ?: false,
                            header = d.header?.copy()
                        )
                }
            } else {
                dashboardState.value =
                    DashboardState.ErrorState(
                        response.errorMessage,
                        developerModeEnabled.value ?: false
                    )
            }
            // Unlike buildDashboardState, the status for the snack comes from the template's info,
            // and it is checked even when the state above became ErrorState.
            if (notifyOnOpen) {
                template?.info
                    ?.lifecycleStatus
                    ?.takeIf { it.displayNotifOnOpen }
                    ?.let {
                        showSnack(
                            SnackMessage.Default(
                                textResId = ResourceIds.DEVICE_STATUS,
                                formatArgs = arrayOf(it.name)
                            )
                        )
                    }
            }
        } else {
            dashboardState.value =
                DashboardState.ErrorState(
                    response.errorMessage,
                    developerModeEnabled.value ?: false
                )
        }
    }

    /**
     * The device counterpart of applyPageDashboard. It takes the tile from the repository and the
     * template id and last-reported time from the response body, and emptiness is checked with
     * isNullOrEmptySparseArray.
     */
    private fun applyDeviceDashboard(response: DeviceDashboardResponse) {
        if (response.isSuccess) {
            val notifyOnOpen =
                dashboardState.value is DashboardState.LoadingState ||
                    dashboardState.value is DashboardState.ErrorState

            val dashboard = response.objectBody
            val widgets = dashboard?.widgets
            val device = dashboardRepository?.welteRa
                ?.getTileByDeviceId(response.deviceId)
            refreshDeadline = System.currentTimeMillis() + 10000L
            // Read from the response body, not from the repository tile. The deadline set above
            // makes the observer schedule the first label render rather than do it now.
            lastReportedAt.value = dashboard?.info?.lastReportedAt ?: 0L
            if (device != null && widgets != null) {
                if (widgets.isNullOrEmptySparseArray()) {
                    updateSetUpId(dashboard.id)
                    val d = DashBoard.create(dashboard)
                    dashboardState.value =
                        DashboardState.EmptyState(
                            data = DashboardItem.TileItem(
                                deviceId = response.deviceId,
                                tile = Tile().apply { copy(device) },
                                template = TileTemplate.clone(dashboard)
                            ),
                            developerModeOn = developerModeEnabled.value ?: false,
                            header = d.header?.copy()
                        )
                } else {
                    updateSetUpId(dashboard.id)
                    val d = DashBoard.create(dashboard)
                    dashboardState.value =
                        DashboardState.LoadedState(
                            widgetList = d.widgets.copy(),
                            dataStreams = dashboard.widgetDataStreams
                                ?.let { dataStreams -> WidgetDataStream.copy(dataStreams) }
                                ?: emptyArray(),
                            data = DashboardItem.TileItem(
                                deviceId = response.deviceId,
                                tile = Tile().apply { copy(device) },
                                template = TileTemplate.clone(dashboard)
                            ),
                            developerModeOn = developerModeEnabled.value ?: false,
                            header = d.header?.copy()
                        )
                }
            } else {
                dashboardState.value =
                    DashboardState.ErrorState(
                        response.errorMessage,
                        developerModeEnabled.value ?: false
                    )
            }
            if (notifyOnOpen) {
                dashboard?.info?.lifecycleStatus
                    ?.takeIf { it.displayNotifOnOpen }
                    ?.let {
                        showSnack(
                            SnackMessage.Default(
                                textResId = ResourceIds.DEVICE_STATUS,
                                formatArgs = arrayOf(it.name)
                            )
                        )
                    }
            }
        } else {
            dashboardState.value =
                DashboardState.ErrorState(
                    response.errorMessage,
                    developerModeEnabled.value ?: false
                )
        }
    }

    /**
     * Group dashboards do not touch lastReportedAt and show no status snack. The widget list comes
     * straight from the response body, without DashBoard.create.
     */
    private fun applyGroupDashboard(response: GroupDashboardResponse) {
        if (response.isSuccess) {
            val dashboard = response.objectBody
            val widgets = dashboard?.widgets
            val group = dashboardRepository?.welteRa
                ?.getGroupById(response.groupId)
            if (group != null && widgets != null) {
                if (widgets.isEmpty()) {
                    updateSetUpId(dashboard.id)
                    dashboardState.value =
                        DashboardState.EmptyState(
                            data = DashboardItem.GroupItem(
                                groupId = response.groupId,
                                group = Group().apply { copy(group) },
                                template = GroupTemplate.clone(dashboard)
                            ),
                            developerModeOn = developerModeEnabled.value ?: false
                        )
                } else {
                    updateSetUpId(dashboard.id)
                    dashboardState.value =
                        DashboardState.LoadedState(
                            widgetList = widgets.copy(),
                            dataStreams = dashboard.widgetDataStreams
                                ?.let { dataStreams -> WidgetDataStream.copy(dataStreams) }
                                ?: emptyArray(),
                            data = DashboardItem.GroupItem(
                                groupId = response.groupId,
                                group = Group().apply { copy(group) },
                                template = GroupTemplate.clone(dashboard)
                            ),
                            developerModeOn = developerModeEnabled.value ?: false
                        )
                }
            } else {
                dashboardState.value =
                    DashboardState.ErrorState(
                        response.errorMessage,
                        developerModeEnabled.value ?: false
                    )
            }
        } else {
            dashboardState.value =
                DashboardState.ErrorState(
                    response.errorMessage,
                    developerModeEnabled.value ?: false
                )
        }
    }

    /**
     * Finds widgets in the cached dashboard bound to the state's target id and the given stream,
     * and copies each one that passes typeFilter into the displayed state. LoadedState updates
     * body and header widgets, EmptyState only header widgets, and other states nothing.
     */
    private fun updateWidgetsByDataStream(
        dataStreamId: Int,
        typeFilter: (Widget) -> Boolean
    ) {
        val dashboard = findDashBoard() ?: return
        when (val state = dashboardState.value) {
            is DashboardState.LoadedState -> {
                dashboard.widgets.findWidgetsByTargetIdAndDataStreamId(
                    state.data.deviceId,
                    dataStreamId
                ).forEach { widget ->
                    if (typeFilter(widget)) {
                        updateWidgetInState(state, widget)
                    }
                }
                dashboard.header?.widgets
                    ?.findWidgetsByTargetIdAndDataStreamId(
                        state.data.deviceId,
                        dataStreamId
                    )
                    ?.forEach { widget ->
                        if (typeFilter(widget)) {
                            updateWidgetInState(state, widget)
                        }
                    }
            }
            is DashboardState.EmptyState -> {
                dashboard.header?.widgets
                    ?.findWidgetsByTargetIdAndDataStreamId(
                        state.data.deviceId,
                        dataStreamId
                    )
                    ?.forEach { widget ->
                        if (typeFilter(widget)) {
                            updateHeaderWidget(state, widget)
                        }
                    }
            }
            else -> Unit
        }
    }

    /**
     * The fresh widget data is taken from the cached dashboard by id and copied onto the instance
     * held by the current state. With reportNow, the time is stamped before the lookup, so it is
     * recorded even when the widget is not found.
     */
    private fun refreshWidget(widgetId: Int, reportNow: Boolean) {
        if (reportNow) {
            reportLastReported()
        }
        val dashboard = findDashBoard() ?: return
        val widget = dashboard.getWidget(widgetId) ?: return
        when (val state = dashboardState.value) {
            is DashboardState.LoadedState -> {
                val current = dashboardState.value as? DashboardState.LoadedState ?: return
                updateWidgetInState(current, widget)
            }
            is DashboardState.EmptyState -> {
                updateHeaderWidget(state, widget)
            }
            else -> Unit
        }
    }

    private fun ensureDashboardLoaded() {
        // Skips the request when the screen is already loaded, so init and GET_TILES events do not
        // refetch a shown dashboard.
        if (dashboardState.value !is DashboardState.LoadedState) {
            loadDashboard()
        }
    }

    // Deliver the message, then reset so it is not shown again
    private fun showSnack(message: SnackMessage) {
        snackMessage.value = message
        // postValue is delivered on a later main-loop pass, after setValue has already dispatched
        // the message to active observers. An observer that attaches later receives None rather
        // than a replay of the old message.
        snackMessage.postValue(SnackMessage.None)
    }

    /**
     * Does nothing when the flag is unchanged. Otherwise it updates the saved flag and copies the
     * current Loaded, Empty or Error state with the new value. A LoadingState keeps its old flag,
     * and the next state built reads the saved one.
     */
    private fun applyDeveloperMode(isServiceEnabled: Boolean) {
        if (isServiceEnabled == developerModeEnabled.value) {
            return
        }
        developerModeEnabled.value = isServiceEnabled
        when (val state = dashboardState.value) {
            is DashboardState.LoadedState -> {
                dashboardState.value = state.copy(developerModeOn = isServiceEnabled)
            }
            is DashboardState.EmptyState -> {
                dashboardState.value = state.copy(developerModeOn = isServiceEnabled)
            }
            is DashboardState.ErrorState -> {
                dashboardState.value = state.copy(developerModeOn = isServiceEnabled)
            }
            else -> Unit
        }
    }

    /**
     * Same one-shot pattern as showSnack, with null as the resting value.
     */
    private fun postHeader(header: Header) {
        headerUpdates.value = header
        headerUpdates.postValue(null)
    }

    private fun copyWidgetState(targetWidget: Widget, sourceWidget: Widget) {
        // Visibility is read before fullCopy overwrites it. A last-reported label going from
        // hidden to shown gets the current timestamp at once instead of waiting for the next timer
        // tick.
        val wasShown = !targetWidget.isHidden
        val isShown = !sourceWidget.isHidden
        targetWidget.fullCopy(sourceWidget)
        targetWidget.copyValue(sourceWidget)
        if (!wasShown && isShown && targetWidget is DeviceLastReported) {
            targetWidget.setLastReportedAt(lastReportedAt.value ?: 0L)
        }
        widgetUpdates.value = targetWidget
    }

    private fun updateSetUpId(id: Long) {
        // Skips the write when the id already matches, so an unchanged id causes no
        // SavedStateHandle update. Example: a key with templateId 42 and id 42 returns here, while
        // id 43 stores a copy of the key.
        if (dashboardSetUp.value?.templateId == id) return
        // Each key subtype has its own copy, so the when picks the matching one.
        when (val current = dashboardSetUp.value) {
            is ItemKey.TileKey -> dashboardSetUp.value = current.copy(templateId = id)
            is ItemKey.GroupKey -> dashboardSetUp.value = current.copy(templateId = id)
            is ItemKey.PageKey -> dashboardSetUp.value = current.copy(templateId = id)
            null -> Unit
        }
    }

    private fun updateHeaderWidget(
        state: DashboardState.EmptyState,
        dashboardWidget: Widget
    ) {
        // Header widgets are matched by id. A widget not present in the header is ignored.
        state.header?.widgets
            ?.find(dashboardWidget.id)
            ?.let { viewWidget -> copyWidgetState(viewWidget, dashboardWidget) }
    }

    private fun updateWidgetInState(
        state: DashboardState.LoadedState,
        dashboardWidget: Widget
    ) {
        // Body widgets are looked up first. If the id is not in the body list, the header is tried
        // through copyWidgetState, which also handles a last-reported label becoming visible.
        val currentWidget = state.widgetList.get(dashboardWidget.id)
        if (currentWidget == null) {
            state.header?.widgets
                ?.find(dashboardWidget.id)
                ?.let { headerWidget -> copyWidgetState(headerWidget, dashboardWidget) }
            return
        }
        // The body path copies both full state and value, then emits the same instance.
        currentWidget.fullCopy(dashboardWidget)
        currentWidget.copyValue(dashboardWidget)
        widgetUpdates.value = currentWidget
    }

    fun findWidget(idx: Int): Widget? {
        // Looks only at body widgets of a LoadedState. Header widgets and other states give null.
        return (dashboardState.value as? DashboardState.LoadedState)?.widgetList?.get(idx)
    }

    fun getWidgetLimit(): PlanLimitHolder = widgetLimit

    fun getWidgetUpdatesLive(): LiveData<Widget> = widgetUpdates

    fun getWidgetListUpdatesLive(): LiveData<Array<Widget>> = widgetListUpdates

    fun getHeaderUpdates(): LiveData<Header?> = headerUpdates

    fun getSnackMessage(): LiveData<SnackMessage> = snackMessage

    fun getDashboardState(): LiveData<DashboardState> = dashboardState

    /**
     * Switches to LoadingState only when nothing is loaded yet, so a refresh keeps the current
     * widgets on screen. The request is sent in either case.
     */
    fun loadDashboard() {
        if (dashboardState.value !is DashboardState.LoadedState) {
            dashboardState.value = DashboardState.LoadingState(developerModeEnabled.value ?: false)
        }
        requestDashboard()
    }

    fun sendAction(action: ServerAction) {
        // Forwards any action unchanged. After onCleared the client is null and the action is
        // dropped.
        protocolClient?.onServerAction(action)
    }

    fun setDashboardSetUp(dashboardSetUp: ItemKey) {
        this.dashboardSetUp.value = dashboardSetUp
        // Resetting to LoadingState means the cached build that follows counts as a first display
        // for the status snack.
        dashboardState.value = DashboardState.LoadingState(developerModeEnabled.value ?: false)
        buildDashboardState()
        // The request runs in viewModelScope after a 300 ms delay, so it is cancelled if the
        // ViewModel is cleared first. If the key changes again within the delay, each launched
        // request reads whatever key is current when it runs.
        viewModelScope.launch {
            delay(300L)
            requestDashboard()
        }
    }

    override fun onCleared() {
        super.onCleared()
        protocolClient?.onEvent(this)
        protocolClient = null
        dashboardRepository = null
        accountRepository = null
        deviceRepository = null
        // Removing the pending tick stops the label timer. The Handler would otherwise call back
        // into a cleared ViewModel.
        handler.removeMessages(MSG_REFRESH_TIMER)
    }

    fun selectTab(idx: Int) {
        // Does nothing when there is no header or the header has no tabs widget.
        currentHeader()?.getTabsWidget()?.setSelection(idx)
    }

    fun formatTimeInput(widgetId: Int, time: Time): TimeInput? {
        val t = findWidget(widgetId) as? TimeInput ?: return null
        val tzName = t.tzName
        // An empty zone name uses the system zone. Names that ZoneId.of rejects also fall back to
        // the system zone, for example a malformed or unknown region id.
        val tz = try {
            if (tzName.isNullOrEmpty()) ZoneId.systemDefault() else ZoneId.of(t.tzName)
        } catch (e: IllegalArgumentException) {
            ZoneId.systemDefault()
        } catch (e: DateTimeException) {
            ZoneId.systemDefault()
        }
        // The start time and message body are derived from the same resolved zone id, so both
        // agree on the zone.
        t.setStartAt(time.toSecondsInTZ(tz.id))
        val body = HardwareMessage.create(
            time.toSecondsInTZasString(tz.id).orEmpty(),
            "",
            tz.id,
            "",
            tz.rules.getOffset(Instant.now()).totalSeconds
        )
        t.setValue(body)
        // The widget keeps its new value even when its data stream is not found in the cached
        // dashboard. In that case nothing is sent and the widget is returned.
        val stream = findDashBoard()
            ?.dataStreams
            ?.firstOrNull { it.id == t.dataStreamId }
            ?: return t
        // Device-based screens send WriteValueAction and group screens send WriteGroupValueAction,
        // both with the widget's target id, widget id, stream and body.
        when (dashboardSetUp.value) {
            is ItemKey.TileKey, is ItemKey.PageKey -> {
                protocolClient?.onServerAction(
                    WriteValueAction.obtain(t.targetId, t.id, stream, body)
                )
            }
            is ItemKey.GroupKey -> {
                protocolClient?.onServerAction(
                    WriteGroupValueAction.obtain(t.targetId, t.id, stream, body)
                )
            }
            null -> Unit
        }
        return t
    }

    fun updateWidgetFromState(widget: Widget) {
        // Applies an externally changed widget to the body widget with the same id and emits it.
        // Other states and header widgets are left alone.
        when (val state = dashboardState.value) {
            is DashboardState.LoadedState -> {
                state.widgetList.get(widget.id)?.let { currentWidget ->
                    currentWidget.fullCopy(widget)
                    currentWidget.copyValue(widget)
                    widgetUpdates.value = currentWidget
                }
            }
            else -> Unit
        }
    }

    companion object {
        /**
         * Keys in SavedStateHandle for the dashboard key and the developer-mode flag.
         */
        private const val KEY_DASHBOARD_SETUP = "set_up"
        private const val KEY_DEVELOPER_MODE = "developer_mode"
        /**
         * The Message.what value for the last-reported re-render tick.
         */
        private const val MSG_REFRESH_TIMER = 1
    }
}
