/*
 * Runs the phone side of a device provisioning flow: it decides which screen state to show, talks
 * to the server and sends one-shot commands to the UI and the provisioning service. The current
 * screen lives in provisioningState, and most inputs sit in SavedStateHandle so they survive
 * process recreation; commands go out through actionEvent via postAction. Server responses reach
 * the listeners registered in init, which fill in the token, the device id, template data and the
 * connected device, while handleEvent and onProvisioningError turn the service's numeric callbacks
 * into states. A usual run is startWithMetaFields or startProvisioning, then scanForBoards and
 * connectBoard gated by permission and setting checks, then setBoardInfo, a network choice,
 * pushConfig, and finishProvisioning on event 43. When a permission or setting is missing, a
 * requirements record keeps what was asked so handlePermissionsResult,
 * handlePermissionRequirements or continueWithRequirements can resume the same step.
 */
package cc.zenbefen.provisioning.viewmodel

import app.analytics.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cc.zenbefen.client.protocol.Action
import provisioning.NetworkInterface2
import provisioning.BoardInfo
import provisioning.ConnectParams
import provisioning.ConnectionType2
import provisioning.RequiredSetting
import provisioning.IpConfig
import provisioning.ProvisioningMode
import provisioning.Permission2
import provisioning.ServerConfig
import cc.zenbefen.client.protocol.action.device.EditDeviceAction
import cc.zenbefen.client.protocol.action.device.EditDeviceMetaFieldAction
import cc.zenbefen.client.protocol.action.device.GetProvisionTokenAction
import cc.zenbefen.client.protocol.action.device.ProfileDeviceMetaFieldsAction
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.device.DeviceMetaFieldResponse
import cc.zenbefen.client.protocol.response.device.DeviceResponse
import cc.zenbefen.client.protocol.response.device.EditDeviceResponse
import cc.zenbefen.client.protocol.response.device.ProvisionTokenResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.MetaFieldList
import cc.zenbefen.model.core.device.metafields.AbstractTextMetaField
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.repository.DeviceRepository
import cc.zenbefen.provisioning.model.BoardVerificationData
import cc.zenbefen.provisioning.model.ConnectedDevice
import cc.zenbefen.provisioning.model.HardwareScanData
import cc.zenbefen.provisioning.model.HardwareVerificationData
import cc.zenbefen.provisioning.model.ProvisioningAction
import cc.zenbefen.provisioning.model.ProvisioningState
import cc.zenbefen.provisioning.model.ProvisioningStateRequirements
import cc.zenbefen.provisioning.model.WiFiSetUp
import app.connector.ConnectorInfo
import app.connector.ConnectorFactory
import app.connector.ProvisioningService
import app.provisioning.getStaticIpConfig
import app.setup.BoardExtension
import app.setup.BoardVerificationFormatter
import app.setup.DataBindingCallback
import app.setup.ServerActionFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.prefs.UserPreferences
import app.protocol.ServerEventListener
import themes.Strings
import org.apache.commons.lang3.StringUtils

/**
 * View Model representing state of provisioning flow
 */
class DeviceProvisioningViewModel(
    stateHandle: SavedStateHandle,
    private var dashboardRepository: DashboardRepository?,
    private var deviceRepository: DeviceRepository?,
    private var serverClient: ServerEventListener?,
    private var analytics: AnalyticsTracker?,
    private val serverData: ServerData,
    private val hardwareScanData: HardwareScanData,
    private val hardwareVerificationData: HardwareVerificationData,
    private val serverConfigHelper: DataBindingCallback,
    private val firmwareUpdateHelper: BoardExtension,
    private val deviceNameMetaInitializer: BoardVerificationFormatter,
    private val deviceMetaInitializer: ServerActionFactory,
) : ViewModel() {

    /**
     * Time in milliseconds of the last connectBoard call that got past its check; connectBoard
     * ignores repeat calls within 500 ms of it. Not saved, so it starts at 0 again after
     * recreation.
     */
    private var lastConnectAttempt = 0L
    /**
     * Connect parameters kept while connectBoard waits for permissions or settings;
     * handleRequirements replays them once the Connect requirements are met.
     */
    private var pendingConnectParams: ConnectParams? = null

    /**
     * Transport set by the last connectBoard call, used for WiFi network scans and the
     * configuration progress state; defaults to WIFI and is not saved.
     */
    private val connectionProtocol = MutableLiveData(ConnectionType2.WIFI)
    /**
     * Whether the run is a first provisioning or a reconfiguration; syncDevice, finishProvisioning
     * and the GET_DEVICE listener branch on it. Not saved, so after recreation it falls back to
     * PROVISIONING until startProvisioning or a token response sets it.
     */
    private val provisioningFlow = MutableLiveData(ProvisioningMode.PROVISIONING)
    /**
     * Current screen of the flow; each new value also updates the backstack through the observer
     * registered in init.
     */
    private val provisioningState =
        stateHandle.getLiveData<ProvisioningState>("state", ProvisioningState.Start())
    /**
     * What the last permission and setting check found missing and which step asked for it (Start,
     * Scan or Connect); None when nothing is pending.
     */
    private val requirements = stateHandle.getLiveData<ProvisioningStateRequirements>(
        "reqs",
        ProvisioningStateRequirements.None,
    )
    /**
     * One-shot commands for the UI and the service; postAction sets a command and then queues None
     * after it.
     */
    private val actionEvent = MutableLiveData<ProvisioningAction>()
    /**
     * History of the states the user can go back to, kept in saved state; only the observer in
     * init and popBackstack change it.
     */
    private val backstack =
        stateHandle.getLiveData<MutableList<ProvisioningState>>("backstack", ArrayList())
    /**
     * True while the backstack holds more than one state, meaning a back step inside the flow is
     * possible.
     */
    private val backstackMediator = MediatorLiveData<Boolean>().apply {
        addSource(backstack) { value = it.size > 1 }
    }

    /**
     * Snapshot of the provisioned device as shown to the user; the EDIT_DEVICE and
     * EDIT_DEVICE_META_FIELD listeners update it when the server confirms a change.
     */
    private val connectedDevice = stateHandle.getLiveData<ConnectedDevice>("device")
    /**
     * Same LiveData object as connectedDevice, returned by getConnectedDeviceState.
     */
    private val connectedDeviceData: MutableLiveData<ConnectedDevice> = connectedDevice
    /**
     * Last error code passed to onProvisioningError; switchToManualConnect reads it, and
     * startProvisioning and startOver reset it to 0.
     */
    private val provisioningError = stateHandle.getLiveData("provError", 0)
    /**
     * Server id of the device being provisioned; server responses for any other id are ignored,
     * and getDeviceId reads null as 0.
     */
    private val currentDeviceId = stateHandle.getLiveData<Int>("deviceId")
    /**
     * Connect time passed to startProvisioning; the GET_DEVICE listener treats null as 0 and only
     * accepts device data with a newer connect time.
     */
    private val lastConnectTime = stateHandle.getLiveData<Long>("connectTime")
    /**
     * Whether WiFi credentials should be kept at the end; the default is true when preferences
     * hold a last used WiFi name, and setWiFiSetUp overwrites it with the user's choice.
     */
    private val credentialsExist = stateHandle.getLiveData(
        "creds",
        !UserPreferences.getInstance().lastUsedWifi.isNullOrEmpty(),
    )
    /**
     * Meta field values given to startWithMetaFields; pushMetaFields and syncDevice copy them onto
     * the server device once it is known.
     */
    private val setupMetaFields = stateHandle.getLiveData<MetaFieldList>("metaFields", MetaFieldList())
    /**
     * Static IP settings; loaded from preferences in the background at creation when none was
     * restored, so it can still be null for a short time.
     */
    private val staticIpConfig = stateHandle.getLiveData<IpConfig>("ip")
    /**
     * Server and WiFi settings handed to the board; methods change its properties in place, which
     * does not notify observers of this LiveData, and pushConfig sends this same object.
     */
    internal val serverConfig = stateHandle.getLiveData(
        "server",
        ServerConfig(
            StringUtils.defaultString(UserPreferences.getInstance().lastUsedWifi),
            UserPreferences.getInstance().lastUsedWifiPassword,
        ),
    )
    /**
     * Last board info given to setBoardInfo, stored as a copy; most network screens do nothing
     * while it is null.
     */
    private val board = stateHandle.getLiveData<BoardInfo>("board")
    /**
     * Template data used to check boards; the LOGIN and GET_TILES listeners and startProvisioning
     * refresh it in place. Code here reads it with !!, so it must never be set to null.
     */
    private val verificationData = stateHandle.getLiveData("verification", BoardVerificationData())
    /**
     * Progress step of the configuration screen: handleEvent sets 0, 1 or 2 as configuration,
     * server connection and online are reached.
     */
    private val configState = stateHandle.getLiveData("configState", 0)
    /**
     * Progress step of the hardware connection screen, set to 0, 1 or 2 by events 13, 12 and 21.
     */
    private val connectionState = stateHandle.getLiveData("connectionState", 0)
    /**
     * Marks which step a reconnect was started for: reconnectOrConnect sets 2 so event 23 pushes
     * the config, updateFirmware sets 1 so event 24 starts the update.
     */
    private val retryConnectionState = stateHandle.getLiveData("retryConnectionState", 0)
    /**
     * True until device data for the current device has been applied; it blocks double handling
     * between the GET_DEVICE listener and finishProvisioning. Not saved, so it resets to true
     * after recreation.
     */
    private var waitingForDevice = true
    private val deviceConnected = stateHandle.getLiveData("deviceConnected", false)

    /**
     * Registers all server listeners with this view model as owner; they run for the life of the
     * object and onCleared drops the client.
     */
    init {
        // Loads saved IP settings only when saved state did not restore them; postValue is used
        // because the value is set from a background thread.
        if (staticIpConfig.value == null) {
            viewModelScope.launch(Dispatchers.IO) {
                val prefs = UserPreferences.getInstance()
                val ipConfig = prefs.getStaticIpConfig()
                staticIpConfig.postValue(ipConfig)
            }
        }
        // Keeps the backstack in step with the shown state. A single-top state replaces the whole
        // stack, a backstack state is moved to the top, and any other state leaves the stack
        // unchanged. For example, stack [A, B] with backstack state A coming in becomes [B, A].
        provisioningState.observeForever { state ->
            if (state is ProvisioningState.Start) {
                // Each return to Start asks the server for template data again; the GET_TILES
                // listener then refreshes verificationData.
                serverClient?.onServerAction(
                    GetWelteRaAction(false),
                )
            }
            if (state.isSingleTop) {
                val items = backstack.value
                // contains and remove use the state's equals, so a state equal to an older entry
                // replaces it instead of being added twice.
                if (items?.contains(state) == true) {
                    items.remove(state)
                }
                // A new list is set so backstackMediator sees the change even though the old list
                // was also changed in place.
                backstack.value = arrayListOf(state)
            } else if (state.isBackstack) {
                val items = backstack.value
                if (items?.contains(state) == true) {
                    items.remove(state)
                }
                val arrayList = backstack.value
                if (arrayList != null) {
                    arrayList.add(state)
                    // The same list is set again only to notify observers; LiveData dispatches on
                    // every setValue even when the object is unchanged.
                    backstack.value = arrayList
                } else {
                    backstack.value = arrayListOf(state)
                }
            }
        }
        // After a login, template data carried in the login reply is used to refresh
        // verificationData; a reply without it changes nothing.
        serverClient?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { it ->
            if (it is LoginResponse) {
                it.loginDTO?.welteRa?.let { tiles ->
                    verificationData.value!!.refresh(tiles)
                }
            }
        }
        // Refreshes template data on a successful reply to the request sent when the flow enters
        // Start.
        serverClient?.onEventWithArray(this, shortArrayOf(Action.GET_TILES)) { it ->
            if (it is WelteRaResponse) {
                if (it.isSuccess) {
                    it.objectBody?.let { tiles ->
                        verificationData.value!!.refresh(tiles)
                    }
                }
            }
        }
        // Answer to GetProvisionTokenAction from startWithMetaFields. On success it stores the new
        // device id and token, clears the previous device, starts a fresh provisioning run with
        // connect time 0 and moves to Start; any failure or other response type closes the flow.
        serverClient?.onEventWithArray(this, shortArrayOf(Action.GET_PROVISION_TOKEN)) {
            if (it.isSuccess && it is ProvisionTokenResponse) {
                currentDeviceId.value = it.deviceId
                serverConfig.value?.token = it.token
                connectedDevice.value = null

                // A token reply always starts a first provisioning, never a reconfiguration.
                val flow = ProvisioningMode.PROVISIONING
                provisioningFlow.value = flow
                waitingForDevice = true

                postAction(
                    ProvisioningAction.Service.SetDevice(
                        it.deviceId,
                        0L,
                        flow,
                    ),
                )
                provisioningState.value = ProvisioningState.Start(flow)
            } else {
                postAction(ProvisioningAction.Close)
            }
        }
        // Accepts device data only for the current device and only while waitingForDevice is true,
        // which makes sure a device is applied once per run at most by this path unless both
        // checks below match.
        serverClient?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICE)) {
            if (it is DeviceResponse) {
                val deviceId = it.deviceId
                val value = currentDeviceId.value
                if (value != null) {
                    if (deviceId == value && waitingForDevice) {
                        val device = it.objectBody ?: return@onEventWithArray
                        // A missing connect time counts as 0, so in a first provisioning any
                        // device data with a positive connect time is newer.
                        val connectTime = lastConnectTime.value ?: 0L
                        when {
                            // When reconfiguring, an online status is only trusted if
                            // startProvisioning recorded a connect time, since the device may
                            // still show as online from before the run.
                            provisioningFlow.value == ProvisioningMode.RECONFIGURING -> {
                                device.lifecycleStatus?.let {
                                    if (it.isOnline && connectTime > 0L) {
                                        applyDevice(device)
                                        waitingForDevice = false
                                    }
                                }
                            }

                            else -> {
                                if (device.lifecycleStatus?.isOnline == true) {
                                    applyDevice(device)
                                    waitingForDevice = false
                                }
                            }
                        }

                        // This check runs even when the branch above already applied the device.
                        // Example: stored time 1000 and device connect time 1500 means the device
                        // reconnected after this run began, so it is applied.
                        if (device.connectTime > connectTime) {
                            applyDevice(device)
                            waitingForDevice = false
                        }
                    }
                }
            }
        }
        // Updates the shown icon once the server confirms an EditDeviceAction sent by
        // setDeviceIcon; nothing happens before a device is applied.
        serverClient?.onEventWithArray(this, shortArrayOf(Action.EDIT_DEVICE)) {
            if (it is EditDeviceResponse) {
                val deviceId = it.deviceId
                val value = currentDeviceId.value
                if (value != null) {
                    if (deviceId == value) {
                        val connected = connectedDevice.value
                        if (connected != null) {
                            connectedDevice.value = connected.copy(iconName = it.iconName)
                        }
                    }
                }
            }
        }
        // Updates the shown name once the server confirms a meta field edit, but only when the
        // edited field is the device's name field, matched by id.
        serverClient?.onEventWithArray(this, shortArrayOf(Action.EDIT_DEVICE_META_FIELD)) {
            if (it is DeviceMetaFieldResponse) {
                val deviceId = it.deviceId
                val value = currentDeviceId.value
                if (value != null) {
                    if (deviceId == value) {
                        it.metaField?.let { metaField ->
                            val device = connectedDevice.value
                            if (device != null) {
                                val nameMetaField = device.nameMetaField
                                if (nameMetaField != null &&
                                    nameMetaField.id == metaField.id
                                ) {
                                    // The stored field is a clone of the server's; as? leaves it
                                    // null if the clone is not a text meta field.
                                    connectedDevice.value = device.copy(
                                        name = metaField.getAsText(false).toString(),
                                        nameMetaField = MetaField.clone(metaField) as? AbstractTextMetaField,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Suppress("CognitiveComplexMethod")
    private fun syncDevice(device: Device) {
        val boardInfo = board.value
        val model = StringUtils.defaultString(boardInfo?.name)

        // A name derived from board and template data is only offered on a first provisioning; on
        // a reconfiguration null keeps the device's own name.
        val deviceName = if (provisioningFlow.value == ProvisioningMode.PROVISIONING) {
            deviceNameMetaInitializer.describeVerification(board.value, verificationData.value)
        } else {
            null
        }

        // createAction may give null, in which case no action is sent.
        deviceMetaInitializer.createAction(device, deviceName, model)?.let {
            serverClient?.onServerAction(it)
        }

        // Devices without meta fields get no meta field action.
        if (device.metaFields.size() == 0) {
            return
        }

        setupMetaFields.value?.let {
            // Copies the setup values onto the device's own meta fields and only sends a request
            // when the result is non-empty.
            val metaFields = device.metaFields.copyValues(it)
            if (metaFields.isNotEmpty()) {
                serverClient?.onServerAction(
                    ProfileDeviceMetaFieldsAction(
                        device.id,
                        metaFields,
                    ),
                )
            }
        }
    }

    /**
     * Returns a code for how the board fits the current run; setBoardInfo treats 11, 21 and 22 as
     * accepted. Checks run in order: vendor match (skipped when no company name is set), a
     * template id present, then a template match either for the current device id or against all
     * known templates. Example: vendor matches, template "T1" is the one recorded for device 7,
     * and updates are disabled, which gives 11.
     */
    private fun checkBoardCompatibility(boardInfo: BoardInfo): Int {
        val companyName = hardwareVerificationData.companyName
        if (!companyName.isNullOrEmpty() && !companyName.equals(boardInfo.vendor, ignoreCase = true)) {
            return 31
        }

        if (TextUtils.isEmpty(boardInfo.templateId)) {
            return 33
        }

        // A missing device id is looked up as 0.
        val deviceId = currentDeviceId.value ?: 0
        val data = verificationData.value
        if (data != null && data.containsDeviceId(deviceId)) {
            // Known device id without a template id recorded for it gives 35.
            val templateId = verificationData.value?.getTemplateIDByDeviceId(deviceId) ?: return 35
            if (TextUtils.equals(boardInfo.templateId, templateId)) {
                // Update codes are only returned when updates are enabled; a required update (22)
                // wins over an available one (21).
                if (firmwareUpdateHelper.isUpdateEnabled()) {
                    if (firmwareUpdateHelper.isUpdateRequired(boardInfo)) {
                        return 22
                    }
                    if (firmwareUpdateHelper.isUpdateAvailable(boardInfo)) {
                        return 21
                    }
                }
                return 11
            }
            // The board's template differs from the one recorded for this device.
            return 34
        } else {
            if (verificationData.value?.containsTemplateID(boardInfo.templateId) == true) {
                if (firmwareUpdateHelper.isUpdateEnabled()) {
                    if (firmwareUpdateHelper.isUpdateRequired(boardInfo)) {
                        return 22
                    }
                    if (firmwareUpdateHelper.isUpdateAvailable(boardInfo)) {
                        return 21
                    }
                }
                return 11
            }
        }
        // No device entry and no known template for the board.
        return 35
    }

    /**
     * Ends a run when the service reports event 43: saves or forgets WiFi settings, makes sure
     * device data is applied, logs an analytics event and shows the success state matching the
     * flow.
     */
    private fun finishProvisioning() {
        if (credentialsExist.value == true) {
            saveWiFiCredentials()
        } else {
            clearWiFiCredentials()
        }

        // If the server never sent usable device data, the device is taken from the local
        // repository; a missing entry leaves connectedDevice as it was.
        if (waitingForDevice) {
            deviceRepository?.getDevice(getDeviceId())?.let {
                applyDevice(it)
            }
            waitingForDevice = false
        }

        // With no connected device, no success state is shown and the flow stays on its current
        // screen.
        connectedDevice.value?.let { device ->
            if (provisioningFlow.value == ProvisioningMode.PROVISIONING) {
                val tiles = dashboardRepository
                val template = tiles?.welteRa?.getTemplateByDeviceId(getDeviceId())

                if (template == null) {
                    // The event carries the template name when the dashboard knows a template for
                    // this device, and an empty bundle otherwise.
                    analytics?.logEvent("bl_device_added", Bundle())
                } else {
                    analytics?.logEvent("bl_device_added", bundleOf("template" to template.name))
                }

                provisioningState.value = ProvisioningState.Success.Provisioning(
                    device.copy(),
                    true,
                )
            } else {
                val tiles = dashboardRepository
                val template = tiles?.welteRa?.getTemplateByDeviceId(getDeviceId())

                if (template == null) {
                    analytics?.logEvent("bl_device_reconfigured", Bundle())
                } else {
                    analytics?.logEvent("bl_device_reconfigured", bundleOf("template" to template.name))
                }

                provisioningState.value = ProvisioningState.Success.Reconfigure(
                    device.copy(),
                )
            }
        }
    }

    /**
     * Current device id, or 0 when none has been set yet.
     */
    fun getDeviceId(): Int {
        return currentDeviceId.value ?: 0
    }

    /**
     * Firmware version of the current board, or null when no board is known or updates are
     * disabled.
     */
    fun getBoardVersion(): String? {
        val b = board.value
        if (b != null && firmwareUpdateHelper.isUpdateEnabled()) {
            return firmwareUpdateHelper.getFirmwareVersion(b)
        }
        return null
    }

    /**
     * Builds the shown snapshot from the server device, with the logo turned into a full server
     * URL and the meta fields copied into a new list, then stores the device id in preferences on
     * a background thread.
     */
    private fun updateConnectedDevice(device: Device) {
        connectedDevice.value = ConnectedDevice(
            image = serverData.getServerImageUrl(device.modelOrProductLogoUrl),
            iconName = device.iconName,
            name = device.nameOrDefaultOne,
            nameMetaField = device.nameMetaField,
            excludeFromAutomations = device.isExcludeFromAutomations,
            profilingMetaFields = device.metaFields.hasEnabledForDeviceSetup(),
            metaFields = MetaFieldList(device.metaFields),
        )
        viewModelScope.launch(Dispatchers.IO) {
            UserPreferences.getInstance().putInt2("lastProvisionedDeviceId", device.id)
        }
    }

    fun getState(): LiveData<ProvisioningState> = provisioningState

    /**
     * Starts or restarts a run for a known device and token. It resets the error, records the
     * connect time, updates server settings and template data, and tells the service which device
     * is pending. It then checks the protocol's permissions and settings: with none missing it
     * moves straight to Start; otherwise it records a Start requirement and shows the permission
     * screen first, or the settings screen when only settings are missing.
     */
    fun startProvisioning(
        provisioningService: ProvisioningService,
        context: Context,
        deviceId: Int,
        deviceToken: String,
        connectTime: Long,
        flow: ProvisioningMode,
    ) {
        currentDeviceId.value = deviceId
        provisioningFlow.value = flow
        provisioningError.value = 0
        lastConnectTime.value = connectTime
        waitingForDevice = true

        // Host and token are written into the existing config object; a null config is skipped.
        serverConfig.value?.let {
            it.host = serverData.host
            it.token = deviceToken
        }
        dashboardRepository?.welteRa?.let {
            verificationData.value!!.refresh(it)
        }
        // set pending provisioning
        postAction(ProvisioningAction.Service.SetDevice(deviceId, connectTime, flow))

        val protocol = provisioningService.factory.createProtocol(context)
        val permissions = protocol.permissions
        val missingPermissions = ArrayList<Permission2>()
        for (permission in permissions) {
            if (!permission.isGranted(context)) {
                missingPermissions.add(permission)
            }
        }
        val settings = protocol.settings
        val disabledSettings = ArrayList<RequiredSetting>()
        for (setting in settings) {
            if (!setting.isEnabled(context)) {
                disabledSettings.add(setting)
            }
        }
        // Nothing is missing, so the flow starts at once and the SSID lookup below is skipped.
        if (missingPermissions.isEmpty() && disabledSettings.isEmpty()) {
            provisioningState.value = ProvisioningState.Start(
                flow,
            )
            return
        }

        // Saved so handlePermissionsResult and handlePermissionRequirements can resume to
        // Start(flow) after the user grants what was missing.
        requirements.value = ProvisioningStateRequirements.Start(
            ProvisioningState.Start(
                flow,
            ),
            missingPermissions.toTypedArray(),
            disabledSettings.toTypedArray(),
        )
        if (missingPermissions.isNotEmpty()) {
            provisioningState.value = ProvisioningState.Permissions(
                provisioningFlow.value ?: ProvisioningMode.PROVISIONING,
                missingPermissions.toTypedArray(),
                provisioningService.factory.isEnabled,
            )
        } else {
            provisioningState.value = ProvisioningState.Settings(
                provisioningFlow.value ?: ProvisioningMode.PROVISIONING,
                disabledSettings.toTypedArray(),
            )
        }

        // Reached only when a permission or setting was missing, since the path with everything
        // granted returns above.
        val baseSsid = provisioningService.baseSsid
        if (!baseSsid.isNullOrEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                loadSsid(baseSsid, this@DeviceProvisioningViewModel)
            }
        }
    }

    /**
     * Routes the user's network choice: "ble" and "cell" go to the config push, "eth" and "wifi"
     * open their setup screens; any other string is ignored.
     */
    fun selectConnection(type: String, provisioningService: ProvisioningService) {
        when (type) {
            "ble" -> {
                connectWithNetwork(type, provisioningService)
            }
            "eth" -> {
                // force ethernet
                selectEthernet()
            }
            "cell" -> {
                connectWithNetwork(type, provisioningService)
            }
            "wifi" -> {
                connectWiFi()
            }
        }
    }

    /**
     * Same as reconnectOrConnect; kept as a separate entry point.
     */
    fun refreshConnection(provisioningService: ProvisioningService) {
        reconnectOrConnect(provisioningService)
    }

    /**
     * Sends an icon change only when it differs from the shown one; the shown icon changes when
     * the EDIT_DEVICE reply arrives.
     */
    fun setDeviceIcon(s: String?) {
        val device = connectedDevice.value
        if (device != null && device.iconName != s) {
            serverClient?.onServerAction(
                EditDeviceAction(
                    getDeviceId(),
                    s,
                    device.excludeFromAutomations,
                ),
            )
        }
    }

    /**
     * Stored as a copy so later changes to the caller's object do not reach the saved settings.
     */
    fun setIpConfig(ipConfig: IpConfig) {
        staticIpConfig.value = ipConfig.copy()
    }

    /**
     * Sends a name change by cloning the device's name meta field and setting its text; nothing is
     * sent when the name is unchanged or the device has no name field. The shown name updates when
     * the server confirms.
     */
    fun setDeviceName(name: String) {
        val device = connectedDevice.value
        if (device != null && name != device.name) {
            device.nameMetaField?.let {
                serverClient?.onServerAction(
                    EditDeviceMetaFieldAction(
                        getDeviceId(),
                        MetaField.clone(
                            it,
                        ).apply {
                            // Only text meta fields get the new value; other kinds are sent as an
                            // unchanged clone.
                            if (this is AbstractTextMetaField) {
                                value = name
                            }
                        },
                    ),
                )
            }
        }
    }

    /**
     * Called after a permission request returns. It stops while any permission is still missing;
     * if settings are also on, the pending step resumes; otherwise the user is sent to the
     * settings prompt of the step that asked.
     */
    fun handlePermissionsResult(context: Context, provisioningService: ProvisioningService) {
        val requirements = requirements.value ?: return
        if (requirements == ProvisioningStateRequirements.None) {
            return
        }

        if (!requirements.isPermissionsGranted(context)) return
        if (requirements.isSettingsEnabled(context)) {
            handleRequirements(requirements, context, provisioningService)
            return
        }

        // Start shows a settings screen, while Scan and Connect send a settings request through
        // actionEvent.
        when (requirements) {
            is ProvisioningStateRequirements.Start -> {
                provisioningState.value = ProvisioningState.Settings(
                    provisioningFlow.value ?: ProvisioningMode.PROVISIONING,
                    requirements.settings,
                )
            }

            is ProvisioningStateRequirements.Scan -> {
                postAction(
                    ProvisioningAction.Scan.Requirements.Settings(requirements.settings),
                )
            }

            is ProvisioningStateRequirements.Connect -> {
                postAction(
                    ProvisioningAction.Service.ConnectRequirements.Settings(
                        requirements.settings,
                    ),
                )
            }
            else -> {}
        }
    }

    /**
     * Continues a pending Start step: initialises the service's connector factory, then either
     * resumes or shows the settings screen if a setting is still off. Scan and Connect
     * requirements are ignored here.
     */
    fun continueWithRequirements(context: Context, provisioningService: ProvisioningService) {
        val requirements = requirements.value ?: return
        if (requirements !is ProvisioningStateRequirements.Start) {
            return
        }

        provisioningService.factory.init()

        if (requirements.isSettingsEnabled(context)) {
            handleRequirements(requirements, context, provisioningService)
        } else {
            provisioningState.value = ProvisioningState.Settings(
                provisioningFlow.value ?: ProvisioningMode.PROVISIONING,
                requirements.settings,
            )
        }
    }

    fun onSettingChanged(enabled: Boolean) {
        // Nothing to update
    }

    /**
     * Shows the error screen for a service error code and keeps the code for
     * switchToManualConnect. The one exception is code 14 when the flow allows a system scan
     * fallback: then a hardware scan is offered and the error is not stored.
     */
    fun onProvisioningError(error: Int, provisioningService: ProvisioningService, context: Context) {
        if (error == 14 && provisioningService.createFlow(context).systemScanFallbackAllowed) {
            postAction(
                ProvisioningAction.Scan.Hardware(
                    provisioningService.factory.isAvailable,
                ),
            )
            return
        }

        provisioningError.value = error
        provisioningState.value = buildError(error, provisioningService.factory.isAvailable)
    }

    @Suppress("CyclomaticComplexMethod", "CognitiveComplexMethod", "LongMethod")
    fun handleEvent(event: Int, provisioningService: ProvisioningService) {
        when (event) {
            21 -> {
                provisioningState.value = ProvisioningState.HardwareConnectionProgress(
                    provisioningService.factory.protocol,
                    2,
                )
                connectionState.value = 2
            }
            51 -> {
                provisioningState.value = ProvisioningState.FirmwareUpdate.Progress
            }
            53 -> {
                provisioningState.value = ProvisioningState.FirmwareUpdate.Uploaded
            }
            28 -> {
                // Reopens the setup screen of the network already chosen; for "cell", "ble" or no
                // choice nothing happens here.
                val network = serverConfig.value?.selectedNetwork
                if (network == "eth") {
                    selectEthernet()
                } else if (network == "wifi") {
                    connectWiFi()
                }
            }
            29 -> {
                val network = serverConfig.value?.selectedNetwork
                if (network == "eth") {
                    selectEthernet()
                } else if (network == "wifi") {
                    connectWiFi()
                }
                // Unlike event 28, a warning is also posted, naming the chosen network or "wifi"
                // when none is set.
                postAction(
                    ProvisioningAction.Warning.RefreshBoardInfoFailure(
                        serverConfig.value?.selectedNetwork ?: "wifi",
                    ),
                )
            }
            31 -> {
                provisioningState.value = ProvisioningState.HardwareConfigurationProgress.Configuration(
                    provisioningService.factory.protocol,
                )
                configState.value = 0
            }
            32, 41 -> {
                provisioningState.value = ProvisioningState.HardwareConfigurationProgress.ServerConnection(
                    provisioningService.factory.protocol,
                )
                configState.value = 1
            }
            11 -> {
                provisioningState.value = ProvisioningState.HardwareConnectionProgress(
                    provisioningService.factory.protocol,
                )
            }
            12 -> {
                provisioningState.value = ProvisioningState.HardwareConnectionProgress(
                    provisioningService.factory.protocol,
                    1,
                )
                connectionState.value = 1
            }
            13 -> {
                provisioningState.value = ProvisioningState.HardwareConnectionProgress(
                    provisioningService.factory.protocol,
                    0,
                )
                connectionState.value = 0
            }
            23 -> {
                // A reconnect started by reconnectOrConnect (value 2) goes on to push the config;
                // otherwise the user chooses a connection.
                val retryState = retryConnectionState.value
                if (retryState == null || retryState != 2) {
                    chooseConnection()
                } else {
                    pushConfig()
                }
            }
            24 -> {
                // With no board known this event does nothing.
                val boardInfo = board.value
                if (boardInfo != null) {
                    // A reconnect started by updateFirmware (value 1) starts the update right
                    // away; otherwise the update offer is shown, with "1.0.0" when no latest
                    // version is known.
                    val retryState = retryConnectionState.value
                    if (retryState == null || retryState != 1) {
                        provisioningState.value = ProvisioningState.FirmwareUpdate.Available(
                            firmwareUpdateHelper.getLatestVersion(boardInfo) ?: "1.0.0",
                            firmwareUpdateHelper.isUpdateRequired(boardInfo),
                            verificationData.value?.getTemplateIcon(
                                board.value?.templateId,
                            ),
                        )
                    } else {
                        val updateAvailable = firmwareUpdateHelper.isUpdateAvailable(boardInfo)
                        postAction(ProvisioningAction.Service.UpdateFirmware(updateAvailable))
                    }
                }
            }
            25 -> {
                provisioningState.value = ProvisioningState.FirmwareUpdate.Success
            }
            26 -> {
                provisioningState.value = ProvisioningState.FirmwareUpdate.Failure(true)
            }
            42 -> {
                provisioningState.value = ProvisioningState.HardwareConfigurationProgress.HardwareOnline(
                    provisioningService.factory.protocol,
                )
                configState.value = 2
            }
            43 -> {
                // The only path in this code that reaches a success state.
                finishProvisioning()
            }
        }
    }

    /**
     * Resumes the step that was waiting for permissions and settings. requirements is reset to
     * None first so later permission callbacks do nothing.
     */
    private fun handleRequirements(
        requirements: ProvisioningStateRequirements,
        context: Context,
        provisioningService: ProvisioningService,
    ) {
        this.requirements.value = ProvisioningStateRequirements.None

        when (requirements) {
            is ProvisioningStateRequirements.Start -> {
                provisioningState.value = requirements.nextState()
            }

            is ProvisioningStateRequirements.Scan -> {
                // scanForBoards checks permissions and settings again before it scans.
                scanForBoards(provisioningService, context)
            }

            is ProvisioningStateRequirements.Connect -> {
                // Goes through connectBoard's 500 ms check, so a resume right after the first
                // attempt is dropped; nothing happens when no params were kept.
                pendingConnectParams?.let { connectBoard(provisioningService, context, it) }
            }
            else -> {}
        }
    }

    /**
     * Called after settings may have changed. Only when every setting is on does it act: it
     * resumes if permissions are granted too, or else asks for the missing permissions in the way
     * the waiting step expects.
     */
    fun handlePermissionRequirements(context: Context, provisioningService: ProvisioningService) {
        val requirements = requirements.value ?: return
        if (requirements == ProvisioningStateRequirements.None) {
            return
        }

        if (requirements.isSettingsEnabled(context)) {
            if (requirements.isPermissionsGranted(context)) {
                handleRequirements(requirements, context, provisioningService)
            } else if (requirements is ProvisioningStateRequirements.Start) {
                provisioningState.value = ProvisioningState.Permissions(
                    provisioningFlow.value ?: ProvisioningMode.PROVISIONING,
                    requirements.permissions,
                    provisioningService.factory.isEnabled,
                )
            } else if (requirements is ProvisioningStateRequirements.Scan) {
                postAction(
                    ProvisioningAction.Scan.Requirements.Permissions(requirements.permissions),
                )
            } else if (requirements is ProvisioningStateRequirements.Connect) {
                postAction(
                    ProvisioningAction.Service.ConnectRequirements.Permissions(
                        requirements.permissions,
                    ),
                )
            }
        }
    }

    /**
     * Stores the chosen SSID and open-network flag, and refreshes the WiFi setup screen if it is
     * showing. The password and keep-credentials flag shown there come from the stored config and
     * credentialsExist.
     */
    fun setWiFiNetwork(ssid: String?, openNetwork: Boolean) {
        serverConfig.value?.let {
            it.ssid = ssid
            it.openNetwork = openNetwork
        }
        if (provisioningState.value is ProvisioningState.HardwareSetUp.WiFi) {
            // The board must report a WiFi interface for "wifi"; otherwise the cast throws.
            board.value?.let { boardInfo ->
                provisioningState.value = ProvisioningState.HardwareSetUp.WiFi(
                    boardInfo.copy(),
                    WiFiSetUp(
                        boardInfo.getConnection("wifi") as NetworkInterface2.WiFi,
                        ssid,
                        serverConfig.value?.password,
                        openNetwork,
                        credentialsExist.value ?: false,
                    ),
                )
            }
        }
    }

    /**
     * Applies the user's WiFi form, stores the SSID under the service's base SSID when the two
     * differ, then connects or reconnects to push the config.
     */
    fun setWiFiSetUp(setup: WiFiSetUp, provisioningService: ProvisioningService) {
        credentialsExist.value = setup.persist
        serverConfig.value?.let {
            it.ssid = setup.ssid
            it.password = setup.password
            it.openNetwork = setup.openNetwork
        }
        val baseSsid = provisioningService.baseSsid
        val ssid = setup.ssid
        if (!baseSsid.isNullOrEmpty() && !ssid.isNullOrEmpty() && baseSsid != ssid) {
            viewModelScope.launch(Dispatchers.IO) {
                storeWifiProvName(baseSsid, ssid)
            }
        }
        reconnectOrConnect(provisioningService)
    }

    /**
     * Marks Ethernet as chosen and shows its setup screen; with no board only the choice is
     * stored.
     */
    private fun selectEthernet() {
        serverConfig.value?.selectedNetwork = "eth"
        board.value?.let { b ->
            provisioningState.value = ProvisioningState.HardwareSetUp.Ethernet(
                b.copy(),
            )
        }
    }

    /**
     * Picks the narrowest scan the connector supports: a single prefix, then a list of names, and
     * falls back to a plain hardware scan when neither applies or its data is empty.
     */
    private fun startScan(flow: ConnectorInfo, provisioningService: ConnectorFactory) {
        if (flow.prefixScanSupported) {
            if (!hardwareScanData.prefix.isNullOrEmpty()) {
                postAction(
                    ProvisioningAction.Service.Scan.Prefix(
                        provisioningService.protocol,
                        hardwareScanData.prefix,
                    ),
                )
                return
            }
        }

        if (flow.multiplePrefixScanSupported) {
            val names = hardwareScanData.possibleNames
            if (!names.isNullOrEmpty()) {
                postAction(
                    ProvisioningAction.Service.Scan.MultiplePrefix(
                        provisioningService.protocol,
                        hardwareScanData.possibleNames,
                    ),
                )
                return
            }
        }

        postAction(ProvisioningAction.Scan.Hardware(provisioningService.isAvailable))
    }

    /**
     * Stores the chosen network, then pushes the config, or first reconnects when the service is
     * not busy.
     */
    private fun connectWithNetwork(network: String, provisioningService: ProvisioningService) {
        serverConfig.value?.let {
            it.selectedNetwork = network
        }
        reconnectOrConnect(provisioningService)
    }

    /**
     * Leads to the device setup screen when the device has meta fields enabled for setup,
     * otherwise finishes with the device id.
     */
    internal fun finishDeviceSetUp(values: Boolean) {
        val device = connectedDevice.value
        if (device != null && device.profilingMetaFields) {
            postAction(
                ProvisioningAction.StartDeviceSetUp(
                    getDeviceId(),
                    true,
                    values,
                ),
            )
        } else {
            postAction(ProvisioningAction.Finish(getDeviceId()))
        }
    }

    /**
     * Marks WiFi as chosen and shows the WiFi setup screen filled from the stored config; when no
     * SSID is stored yet, a WiFi network scan is also started. With no board only the choice is
     * stored.
     */
    private fun connectWiFi() {
        serverConfig.value?.let {
            it.selectedNetwork = "wifi"
        }
        board.value?.let { boardInfo ->
            val server = serverConfig.value
            provisioningState.value = ProvisioningState.HardwareSetUp.WiFi(
                boardInfo.copy(),
                WiFiSetUp(
                    boardInfo.getConnection("wifi") as NetworkInterface2.WiFi,
                    server?.ssid,
                    server?.password,
                    server?.openNetwork ?: false,
                    credentialsExist.value ?: false,
                ),
            )
            if (server?.ssid.isNullOrEmpty()) {
                postAction(
                    ProvisioningAction.Scan.WiFiNetworks(
                        boardInfo,
                        connectionProtocol.value ?: ConnectionType2.WIFI,
                    ),
                )
            }
        }
    }

    /**
     * The config is read on the main thread before the background work starts.
     */
    private fun clearWiFiCredentials() {
        val server = serverConfig.value
        viewModelScope.launch(Dispatchers.IO) {
            forgetWifi(server)
        }
    }

    /**
     * WiFi settings are stored only when an SSID is set; IP settings are stored whenever they
     * exist.
     */
    private fun saveWiFiCredentials() {
        serverConfig.value?.let { server ->
            if (!server.ssid.isNullOrEmpty()) {
                viewModelScope.launch(Dispatchers.IO) {
                    saveServerWifi(server)
                }
            }
        }

        staticIpConfig.value?.let { ipConfig ->
            viewModelScope.launch(Dispatchers.IO) {
                storeIpConfig(ipConfig)
            }
        }
    }

    /**
     * Sends a one-shot action: setValue reaches active observers at once, then None is queued on
     * the main thread, so an observer that attaches later sees None instead of replaying the
     * action. Must be called on the main thread because of setValue.
     */
    private fun postAction(action: ProvisioningAction) {
        actionEvent.value = action
        actionEvent.postValue(ProvisioningAction.None)
    }

    /**
     * Shows configuration progress and asks the service to send server and IP settings to the
     * board. Empty defaults are used when either is missing.
     */
    private fun pushConfig() {
        provisioningState.value = ProvisioningState.HardwareConfigurationProgress.Configuration(
            connectionProtocol.value ?: ConnectionType2.WIFI,
        )

        val server = serverConfig.value ?: ServerConfig()
        val ipConfig = staticIpConfig.value ?: IpConfig()

        postAction(
            ProvisioningAction.Service.PushConfig(
                server,
                ipConfig,
            ),
        )
    }

    /**
     * Order matters: server actions are sent first, then the shown snapshot is replaced, and
     * observers see the new device last.
     */
    private fun applyDevice(device: Device) {
        pushMetaFields(device)
        syncDevice(device)
        updateConnectedDevice(device)
    }

    /**
     * Copies the setup values onto the device's meta fields and sends them when the copy is
     * non-empty; an empty setup list sends nothing.
     */
    private fun pushMetaFields(device: Device) {
        setupMetaFields.value?.let {
            if (it.size() > 0) {
                val copy = device.metaFields.copyValues(it)
                if (copy.isNotEmpty()) {
                    serverClient?.onServerAction(
                        ProfileDeviceMetaFieldsAction(device.id, copy),
                    )
                }
            }
        }
    }

    fun getActions(): LiveData<ProvisioningAction> = actionEvent

    /**
     * Checks the board and returns the code from checkBoardCompatibility. For accepted codes the
     * server config is bound to the board, its WiFi compatibility flag is taken, and a board with
     * exactly one connection gets that network chosen. The board is stored whatever the code.
     */
    fun setBoardInfo(boardInfo: BoardInfo): Int {
        val compat = checkBoardCompatibility(boardInfo)
        if (compat == 11 || compat == 21 || compat == 22) {
            serverConfig.value?.let {
                serverConfigHelper.onDataBound(it, boardInfo)
                it.wifiCompat = boardInfo.isCompatWiFi
                val connections = boardInfo.supportedConnections
                if (connections.size == 1) {
                    it.selectedNetwork =
                        NetworkInterface2.getConnectionType(connections[0])
                }
            }
        }
        board.value = boardInfo.copy()
        return compat
    }

    fun getBoardInfo(): BoardInfo? {
        return board.value
    }

    fun getBackstackState(): LiveData<Boolean> = backstackMediator

    /**
     * Goes back one state when more than one is stored. The list is changed in place, and the
     * state observer then updates the stack for the state that is shown again. Example: [A, B, C]
     * becomes [A, B] and B is shown.
     */
    fun popBackstack() {
        val items = backstack.value
        if (items != null && items.size > 1) {
            items.removeLast()
            provisioningState.value = items.last()
        }
    }

    /**
     * A busy service is still connected to the board, so the config is pushed at once; otherwise a
     * reconnect screen is shown and event 23 pushes the config after the reconnect.
     */
    fun reconnectOrConnect(provisioningService: ProvisioningService) {
        if (provisioningService.isBusy) {
            pushConfig()
        } else {
            retryConnectionState.value = 2
            provisioningState.value = ProvisioningState.ReconnectHardware(
                provisioningService.factory.isAvailable,
            )
        }
    }

    /**
     * Connects to a chosen board once its permissions and settings are in place. Calls within 500
     * ms of the last accepted one are dropped: last attempt at 10000 and now 10300 gives 10500 >
     * 10300, so it returns. When something is missing the params are kept and a Connect
     * requirement is recorded; permissions are asked for before settings.
     */
    fun connectBoard(provisioningService: ProvisioningService, context: Context, connectParams: ConnectParams) {
        if (lastConnectAttempt + 500L > System.currentTimeMillis()) {
            return
        }

        lastConnectAttempt = System.currentTimeMillis()

        val protocol = provisioningService.factory.createProtocol(context)
        val permissions = protocol.permissions
        val missingPermissions = ArrayList<Permission2>()
        for (permission in permissions) {
            // Empty permission entries are skipped.
            if (!permission.isEmpty() && !permission.isGranted(context)) {
                missingPermissions.add(permission)
            }
        }
        val settings = protocol.settings
        val disabledSettings = ArrayList<RequiredSetting>()
        for (setting in settings) {
            if (!setting.isEnabled(context)) {
                disabledSettings.add(setting)
            }
        }

        // Stored before the checks so the protocol is known even when the connect waits for
        // permissions.
        connectionProtocol.value = connectParams.protocol

        if (disabledSettings.isEmpty() && missingPermissions.isEmpty()) {
            provisioningState.value = ProvisioningState.HardwareConnectionProgress()
            postAction(ProvisioningAction.Service.Connect(connectParams))
            return
        }

        pendingConnectParams = connectParams

        requirements.value = ProvisioningStateRequirements.Connect(
            missingPermissions.toTypedArray(),
            disabledSettings.toTypedArray(),
        )
        if (missingPermissions.isEmpty()) {
            postAction(
                ProvisioningAction.Service.ConnectRequirements.Settings(
                    disabledSettings.toTypedArray(),
                ),
            )
        } else {
            postAction(
                ProvisioningAction.Service.ConnectRequirements.Permissions(missingPermissions.toTypedArray()),
            )
        }
    }

    /**
     * Finishes without asking to fill values in the device setup step.
     */
    fun finish() {
        finishDeviceSetUp(false)
    }

    /**
     * The server client, repositories and analytics are dropped so later calls to them are skipped
     * by the null checks.
     */
    override fun onCleared() {
        super.onCleared()

        serverClient?.onEvent(this)

        serverClient = null
        deviceRepository = null
        dashboardRepository = null
        analytics = null
    }

    /**
     * Finishes at once, with no device setup step.
     */
    fun finishAction() {
        postAction(ProvisioningAction.Finish(getDeviceId()))
    }

    /**
     * Starts a firmware update when the service is still connected; otherwise a reconnect screen
     * is shown and event 24 starts the update afterwards. Does nothing with no board.
     */
    fun updateFirmware(provisioningService: ProvisioningService) {
        val b = board.value
        if (b != null) {
            if (provisioningService.isBusy) {
                val updateAvailable = firmwareUpdateHelper.isUpdateAvailable(b)
                postAction(ProvisioningAction.Service.UpdateFirmware(updateAvailable))
            } else {
                retryConnectionState.value = 1
                provisioningState.value = ProvisioningState.ReconnectHardware(
                    provisioningService.factory.isAvailable,
                )
            }
        }
    }

    /**
     * Scans for boards once the protocol's permissions and settings are in place; otherwise it
     * records a Scan requirement and asks for permissions before settings.
     */
    fun scanForBoards(provisioningService: ProvisioningService, context: Context) {
        val protocol = provisioningService.factory.createProtocol(context)
        val permissions = protocol.permissions
        val missingPermissions = ArrayList<Permission2>()

        for (permission in permissions) {
            if (!permission.isEmpty() && !permission.isGranted(context)) {
                missingPermissions.add(permission)
            }
        }
        val settings = protocol.settings
        val disabledSettings = ArrayList<RequiredSetting>()
        for (setting in settings) {
            if (!setting.isEnabled(context)) {
                disabledSettings.add(setting)
            }
        }
        if (!disabledSettings.isEmpty() || !missingPermissions.isEmpty()) {
            requirements.value = ProvisioningStateRequirements.Scan(
                missingPermissions.toTypedArray(),
                disabledSettings.toTypedArray(),
            )
            if (missingPermissions.isEmpty()) {
                postAction(
                    ProvisioningAction.Scan.Requirements.Settings(
                        disabledSettings.toTypedArray(),
                    ),
                )
            } else {
                postAction(
                    ProvisioningAction.Scan.Requirements.Permissions(
                        missingPermissions.toTypedArray(),
                    ),
                )
            }
        } else {
            startScan(
                provisioningService.createFlow(context),
                provisioningService.factory,
            )
        }
    }

    /**
     * Shows the hardware selection screen for the current flow.
     */
    fun selectHardware(provisioningService: ProvisioningService) {
        provisioningState.value = ProvisioningState.SelectHardware(
            provisioningFlow.value ?: ProvisioningMode.PROVISIONING,
            provisioningService.factory.isAvailable,
        )
    }

    /**
     * From hardware selection or reconnect it always switches to manual board connect. From other
     * states it depends on the last error: 11 and 14 give manual board connect, 13 gives manual
     * network connect; any other error does nothing.
     */
    fun switchToManualConnect() {
        when (provisioningState.value) {
            is ProvisioningState.SelectHardware,
            is ProvisioningState.ReconnectHardware,
            -> {
                postAction(ProvisioningAction.Service.SwitchToManualConnect())
                provisioningState.value = ProvisioningState.HardwareManualConnect
            }
            else -> {
                when (provisioningError.value) {
                    11, 14 -> {
                        postAction(ProvisioningAction.Service.SwitchToManualConnect())
                        provisioningState.value = ProvisioningState.HardwareManualConnect
                    }
                    13 -> {
                        postAction(ProvisioningAction.Service.SwitchToManualConnect(false))
                        provisioningState.value = ProvisioningState.NetworkManualConnect
                    }
                }
            }
        }
    }

    fun refreshBoardInfo() {
        postAction(ProvisioningAction.Service.RefreshBoardInfo)
    }

    /**
     * Whether the phone is connected to the board; kept with the state so it survives recreation.
     */
    fun setDeviceConnected(connected: Boolean) {
        deviceConnected.value = connected
    }

    /**
     * The service stops (its connection to the board is dropped) and the flow closes.
     */
    fun stopProvisioning() {
        postAction(ProvisioningAction.Service.Stop)
        postAction(ProvisioningAction.Close)
    }

    /**
     * Help while the board can't be found: the list of boards around is offered, with manual
     * connect where the service allows it.
     */
    fun troubleshoot(provisioningService: ProvisioningService) {
        postAction(ProvisioningAction.Scan.Hardware(provisioningService.factory.isAvailable))
    }

    /**
     * Picks the next setup step from the board's connections. One cellular or BLE connection goes
     * straight to the config push; one Ethernet or other connection opens its setup screen;
     * several show a choice; none, or no board, falls back to WiFi. Where a setup screen opens, a
     * warning follows if the board reports a non-zero last error.
     */
    fun chooseConnection() {
        val boardInfo = board.value
        val connections = boardInfo?.supportedConnections
        if (!connections.isNullOrEmpty()) {
            if (connections.size == 1) {
                val connection = connections[0]
                if (connection is NetworkInterface2.Cellular) {
                    serverConfig.value?.let {
                        it.selectedNetwork = "cell"
                    }
                    pushConfig()
                } else if (connection is NetworkInterface2.Ble) {
                    serverConfig.value?.let {
                        it.selectedNetwork = "ble"
                    }
                    pushConfig()
                } else {
                    if (connection is NetworkInterface2.Ethernet) {
                        selectEthernet()
                        // boardInfo is non-null here because the connection list came from it.
                        if (boardInfo!!.lastError != 0) {
                            postAction(
                                ProvisioningAction.Warning.PreviousProvisioningError(
                                    boardInfo.lastError,
                                ),
                            )
                        }
                    } else {
                        connectWiFi()
                        if (boardInfo!!.lastError != 0) {
                            postAction(
                                ProvisioningAction.Warning.PreviousProvisioningError(
                                    boardInfo.lastError,
                                ),
                            )
                        }
                    }
                }
            } else {
                // Several connections: the user picks one, and selectConnection handles the pick.
                provisioningState.value = ProvisioningState.HardwareSetUp.Select(
                    boardInfo!!,
                    connections,
                )
            }
        } else {
            connectWiFi()
            val lastError = boardInfo?.lastError ?: 0
            if (lastError != 0) {
                postAction(
                    ProvisioningAction.Warning.PreviousProvisioningError(
                        lastError,
                    ),
                )
            }
        }
    }

    /**
     * Scans WiFi networks through the board with the last connect transport, WIFI by default; does
     * nothing without a board.
     */
    fun scanWifiNetworks() {
        val boardInfo = board.value
        if (boardInfo != null) {
            val protocol = connectionProtocol.value ?: ConnectionType2.WIFI
            postAction(
                ProvisioningAction.Scan.WiFiNetworks(
                    boardInfo,
                    protocol,
                ),
            )
        }
    }

    /**
     * Shows every connection the board supports, even when there is only one.
     */
    fun showConnectionChoices() {
        board.value?.let {
            provisioningState.value = ProvisioningState.HardwareSetUp.Select(
                it,
                it.supportedConnections,
            )
        }
    }

    /**
     * Restarts in the current flow: clears the error, starts the service again and recomputes the
     * keep-credentials flag from preferences.
     */
    fun startOver() {
        provisioningState.value = ProvisioningState.Start(
            provisioningFlow.value ?: ProvisioningMode.PROVISIONING,
        )
        provisioningError.value = 0

        postAction(ProvisioningAction.Service.Start)
        credentialsExist.value = !UserPreferences.getInstance().lastUsedWifi.isNullOrEmpty()
    }

    /**
     * Starts a first provisioning without a device yet: asks the server for a provision token and
     * shows Loading until the GET_PROVISION_TOKEN listener stores the device id and moves to
     * Start. The given meta field values are kept for when the device comes online.
     */
    fun startWithMetaFields(values: MetaFieldList?) {
        serverClient?.onServerAction(GetProvisionTokenAction())
        setupMetaFields.value = values
        provisioningState.value = ProvisioningState.Loading

        postAction(ProvisioningAction.Service.Start)
        credentialsExist.value = !UserPreferences.getInstance().lastUsedWifi.isNullOrEmpty()
    }

    /**
     * Opens IP settings for one connection type: editable when the WiFi or Ethernet interface
     * supports static IP, view only otherwise and for every other interface kind. Returns silently
     * while IP settings are not loaded, with no board, or when the board lacks that connection.
     */
    fun editIpConfig(type: String) {
        val ipConfig = staticIpConfig.value?.copy() ?: return
        val b = board.value?.copy() ?: return

        val connection = b.copy().getConnection(type) ?: return
        when (connection) {
            is NetworkInterface2.WiFi -> {
                if (!connection.isStaticIpSupported) {
                    postAction(
                        ProvisioningAction.SetUp.ShowIpConfig(
                            type,
                            ipConfig,
                            b,
                            connection,
                        ),
                    )
                } else {
                    postAction(
                        ProvisioningAction.SetUp.EditIpConfig(
                            type,
                            ipConfig,
                            b,
                        ),
                    )
                }
            }

            is NetworkInterface2.Ethernet -> {
                if (!connection.isStaticIpSupported) {
                    postAction(
                        ProvisioningAction.SetUp.ShowIpConfig(
                            type,
                            ipConfig,
                            b,
                            connection,
                        ),
                    )
                } else {
                    postAction(
                        ProvisioningAction.SetUp.EditIpConfig(
                            type,
                            ipConfig,
                            b,
                        ),
                    )
                }
            }
            else -> {
                postAction(
                    ProvisioningAction.SetUp.ShowIpConfig(
                        type,
                        ipConfig,
                        b,
                        connection,
                    ),
                )
            }
        }
    }

    /**
     * Sends the edited meta field values for the shown device, then after 100 ms ends the request
     * on the main thread; with no device the send is skipped but the request still ends.
     */
    fun saveMetaFields(metaFieldList: MetaFieldList) {
        val deviceMetaFields = connectedDevice.value?.metaFields
        deviceMetaFields?.copyValues(metaFieldList)?.let {
            serverClient?.onServerAction(
                ProfileDeviceMetaFieldsAction(getDeviceId(), it),
            )
        }

        viewModelScope.launch {
            delay(100)
            viewModelScope.launch(Dispatchers.Main) {
                finishRequest(this@DeviceProvisioningViewModel)
            }
        }
    }

    /**
     * Returns the mutable LiveData itself, so callers can also set the shown device.
     */
    fun getConnectedDeviceState(): MutableLiveData<ConnectedDevice> = connectedDeviceData

    companion object {

        /**
         * Maps an error code to the error screen's title, message and action text. Only 11 and 14
         * pass the scan option from the caller, and 13 always allows it. Codes that share a case,
         * such as 51 and 52, get the same texts, and any code not listed gets the generic texts.
         */
        private fun buildError(error: Int, allowScan: Boolean): ProvisioningState.Error {
            return when (error) {
                31 -> ProvisioningState.Error(
                    error,
                    Strings.vendorErrorTitle,
                    Strings.vendorErrorMessage,
                    Strings.contactSupportAction,
                )
                41 -> ProvisioningState.Error(
                    error,
                    Strings.serverErrorTitle,
                    Strings.networkErrorMessage,
                    Strings.manualConnectAction,
                )
                51, 52 -> ProvisioningState.Error(
                    error,
                    Strings.firmwareErrorTitle,
                    Strings.firmwareErrorMessage,
                    Strings.firmwareRetryAction,
                )
                11 -> ProvisioningState.Error(
                    error,
                    Strings.provisioningErrorTitle,
                    Strings.searchErrorMessage,
                    Strings.retryAction,
                    allowScan,
                )
                12 -> ProvisioningState.Error(
                    error,
                    Strings.provisioningErrorTitle,
                    Strings.genericErrorMessage,
                    Strings.closeAction,
                )
                13 -> ProvisioningState.Error(
                    error,
                    Strings.networkErrorTitle,
                    Strings.networkErrorMessage,
                    Strings.manualConnectAction,
                    true,
                )
                14 -> ProvisioningState.Error(
                    error,
                    Strings.searchTimeoutTitle,
                    Strings.searchErrorMessage,
                    Strings.retryAction,
                    allowScan,
                )
                20 -> ProvisioningState.Error(
                    error,
                    Strings.provisioningErrorTitle,
                    Strings.searchErrorMessage,
                    Strings.backAction,
                )
                21 -> ProvisioningState.Error(
                    error,
                    Strings.configurationErrorTitle,
                    Strings.configurationErrorMessage,
                    Strings.tryAgainAction,
                )
                22 -> ProvisioningState.Error(
                    error,
                    Strings.provisioningErrorTitle,
                    Strings.searchErrorMessage,
                    Strings.retryAction,
                )
                23 -> ProvisioningState.Error(
                    error,
                    Strings.configurationErrorTitle,
                    Strings.configurationErrorMessage,
                    Strings.tryAgainAction,
                )
                25 -> ProvisioningState.Error(
                    error,
                    Strings.configurationErrorTitle,
                    Strings.networkErrorMessage,
                    Strings.manualConnectAction,
                )
                26, 27 -> ProvisioningState.Error(
                    error,
                    Strings.configurationErrorTitle,
                    Strings.restartErrorMessage,
                    Strings.restartAction,
                )
                else -> ProvisioningState.Error(
                    error,
                    Strings.genericErrorTitle,
                    Strings.genericErrorMessage,
                    Strings.closeAction,
                )
            }
        }
    }
}
