/*
 * Runs the device provisioning flow as a single screen driven by DeviceProvisioningViewModel: the
 * view model publishes ProvisioningState values, which become the main screen, and
 * ProvisioningAction values, which become side panel fragments, snackbars, connector commands or a
 * finished result. User input from the hosted fragments arrives through the many listener
 * interfaces and is forwarded to the view model, usually together with the ProvisioningService
 * connector. The connector is created on first use and feeds board info, errors and state changes
 * back into the view model through the callbacks given to its constructor. Its lifetime follows
 * the activity: state restored in onCreate and saved in onSaveInstanceState, attached in onResume,
 * detached in onPause, destroyed in onDestroy.
 */
package cc.zenbefen.provisioning.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import app.permission2.getApp
import provisioning.NetworkInterface2
import provisioning.BoardInfo
import provisioning.ConnectParams
import provisioning.DeviceTarget
import provisioning.IpConfig
import provisioning.ProvisioningMode
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.model.core.device.MetaFieldList
import cc.zenbefen.provisioning.model.ProvisioningAction
import cc.zenbefen.provisioning.model.ProvisioningState
import cc.zenbefen.provisioning.model.WiFiSetUp
import cc.zenbefen.provisioning.viewmodel.DeviceProvisioningViewModel
import cc.zenbefen.theme.material.ZenbefenSnackbar
import com.google.android.material.snackbar.BaseTransientBottomBar
import app.dialogs.OptionsSheet
import app.dialogs.OptionsSheet.Option
import app.ethernet.IpConfigFragment.OnIpConfigChangedListener
import app.setup.FragmentFactory
import app.ethernet.EthernetDetailsFragment
import app.ethernet.IpConfigFragment
import app.ethernet.WifiDetailFragment
import javax.inject.Inject
import app.provisioning.ViewIdResources
import app.provisioning3.DeviceProfilingLauncher
import app.provisioning.requirements.PermissionsFragment
import app.provisioning.requirements.SettingsFragment
import app.resources5.ResourceIds
import provisioning.scan.HardwareScanFragment2
import provisioning.scan.PreferenceListener
import provisioning.scan.SelectionListener
import provisioning.scan.WifiScanFragment
import wifi.scanner.WifiScanner
import wifi.scanner.WifiScannerFactory
import app.connector.ConnectorFactory
import app.connector.ProvisioningService
import app.connector.ServerActionHandler
import app.provisioning5.OnMetaFieldTemplateListListener
import app.provisioning.fragment.HardwareConfigurationFragment
import app.provisioning.fragment.HardwareConnectionFragment
import app.provisioning.fragment.ProvisioningErrorFragment
import app.provisioning.fragment.ProvisioningEthernetNetworkSetupFragment
import app.provisioning.fragment.FirmwareUpdateFailureFragment
import app.provisioning.fragment.FirmwareUpdateFailureSimpleFragment
import app.provisioning.fragment.FirmwareUpdateFragment
import app.provisioning.fragment.FirmwareUpdateFragment2
import app.provisioning.fragment.HardwareSelectFragment
import app.provisioning.fragment.HardwareReconnectFragment
import app.provisioning.fragment.MessageFragment
import app.provisioning.fragment.NetworkWaitFragment
import app.provisioning.fragment.ProgressFragment
import app.provisioning.fragment.ProvisioningInjector
import app.provisioning.fragment.ProvisioningNavigation
import app.provisioning.fragment.ProvisioningScreenListener
import app.provisioning.fragment.ProvisioningStartFragment
import app.provisioning.fragment.ProvisioningSuccessFragment
import app.provisioning.fragment.ProvisioningSuccessFragment2
import app.provisioning.fragment.WiFiNetworkSetupFragment

/**
 * Hub for every fragment in the flow: each listener interface it implements is a callback a hosted
 * fragment calls, and almost every override just hands the input to the view model, so the flow's
 * logic sits there rather than here.
 */
open class DeviceProvisioningActivity : DeviceProvisioningActivityBase(), WifiScannerFactory.ScannerProvider, ProvisioningScreenListener, ProvisioningNavigation, ProvisioningInjector, PermissionsFragment.OnProvisioningPermissionListener, SettingsFragment.OnProvisioningSettingsListener, ProvisioningStartFragment.OnProvisioningStartActionListener, HardwareSelectFragment.OnHardwareSelectActionListener, WiFiNetworkSetupFragment.OnWiFiNetworkSetupListener, ProvisioningEthernetNetworkSetupFragment.OnEthernetNetworkSetUpListener, HardwareReconnectFragment.OnProvisioningReconnectActionListener, ProvisioningSuccessFragment.OnProvisioningSuccessActionListener, OnMetaFieldTemplateListListener, OnIpConfigChangedListener, OptionsSheet.OptionSelectedListener, SelectionListener, PreferenceListener {
    /**
     * Read only inside connectorLazy, so it must be injected before connector is first read, which
     * happens in onCreate right after super.onCreate.
     */
    @Inject
    lateinit var connectorManager: ConnectorFactory

    /**
     * Used only for the HardwareManualConnect state; a null fragment from createDefaultFragment
     * leaves the current screen unchanged.
     */
    @Inject
    lateinit var hardwareScanner: FragmentFactory

    /**
     * Lazy because the initializer reads the lateinit connectorManager: building the service
     * during construction, before injection, would throw UninitializedPropertyAccessException. The
     * constructor wires the board info lambda, ConnectorCallbacks for outgoing server actions and
     * ConnectorListener for progress events.
     */
    private val connectorLazy = lazy {
        ProvisioningService(this, { handleBoardInfo(it) }, ConnectorCallbacks(), ConnectorListener(), connectorManager)
    }
    /**
     * Built and registered while the activity object is constructed, so registration happens
     * before onCreate. Each profiling outcome maps onto the view model: restart starts again
     * without meta fields, restart-and-copy starts again with the returned fields, and close
     * finishes the action.
     */
    private val profilingHelper = DeviceProfilingLauncher(onRestart = {
        onStopped()
    }, onRestartAndCopyMeta = {
        onMetaFieldsSaved(it)
    }, onClose = {
        onRestartRequested()
    }).apply { register(this@DeviceProvisioningActivity) }
    /**
     * Starts disabled (OnBackPressedCallback(false)) and is switched by the back stack LiveData
     * observed in onCreate, so back presses reach it only while the view model has a step to pop.
     */
    private val backPressCallback by lazy {
        BackPressCallback()
    }
    /**
     * The view model outlives configuration changes, which is why onCreate starts provisioning
     * only when there is no saved state.
     */
    private val viewModel: DeviceProvisioningViewModel by viewModels()
    /**
     * Held in a Lazy so onResume and onPause pass the very same function object to add and
     * remove. ErrorCodeListener does not override equals, so a fresh instance would not match the
     * one registered.
     */
    private val serverEventHandlerLazy: Lazy<(Short) -> Unit> = lazy { ErrorCodeListener() }

    /**
     * Every read returns the one instance held by serverEventHandlerLazy, the identity add and
     * remove both rely on.
     */
    private val serverEventHandler: (Short) -> Unit
        get() = serverEventHandlerLazy.value

    /**
     * Wall clock time in milliseconds before which ErrorCodeListener will not reconnect; the
     * initial 0 lets the first retryable error reconnect at once.
     */
    private var retryDeadline: Long = 0

    /**
     * Called when profiling asks for a restart; same effect as onAddNewDeviceRequested.
     */
    private fun onStopped() {
        viewModel.startWithMetaFields(null)
    }

    private fun onMetaFieldsSaved(metaFields: MetaFieldList?) {
        viewModel.startWithMetaFields(metaFields)
    }

    /**
     * Called when profiling closes; finishAction decides what follows, typically another
     * ProvisioningAction.
     */
    private fun onRestartRequested() {
        viewModel.finishAction()
    }

    /**
     * Called by the connector whenever it has board info. A nonzero lastError is logged with null
     * text fields turned into empty strings; the Int from setBoardInfo is returned to the
     * connector, so the view model decides that value.
     */
    private fun handleBoardInfo(boardInfo: BoardInfo): Int {
        if (boardInfo.lastError != 0) {
            getApp().analyticsHandler.logDetailed(boardInfo.name.orEmpty(), boardInfo.lastError, boardInfo.templateId.orEmpty(), boardInfo.firmwareVersion.orEmpty(), boardInfo.firmwareType.orEmpty())
        }
        return viewModel.setBoardInfo(boardInfo)
    }

    /**
     * The first read creates the ProvisioningService; later reads return the same instance.
     */
    val connector: ProvisioningService
        get() = connectorLazy.value
    /**
     * Whatever board info the view model holds at the time of the call, null if none has been set.
     */
    val boardInfo2: BoardInfo?
        get() = viewModel.getBoardInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any other connector use so the service resumes from the saved bundle on
        // recreation.
        connector.restoreState(savedInstanceState)

        // Tied to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressCallback)

        // Only a fresh start begins provisioning; after recreation the surviving view model
        // already holds the flow, and starting again would reset it.
        if (savedInstanceState == null) {
            // Missing extras fall back to id -1, an empty token and time 0, and those defaults are
            // passed on as they are.
            val deviceId = intent.getIntExtra("id", -1)
            val advertisement = intent.getStringExtra("token")
            val connectTime = intent.getLongExtra("time", 0)
            // The intent action alone picks the mode: the WIFI_RECONFIGURE action gives
            // RECONFIGURING, anything else PROVISIONING.
            viewModel.startProvisioning(connector, baseContext, deviceId, advertisement ?: "", connectTime, if (intent.action == "cc.zenbefen.provisioning.WIFI_RECONFIGURE") ProvisioningMode.RECONFIGURING else ProvisioningMode.PROVISIONING)
        }

        // Observers are registered after the start call; LiveData hands the latest value to a new
        // observer once the activity is started, so after recreation the current screen is rebuilt
        // from the stored state.
        viewModel.getState().observe(this, ::onStateChanged)
        viewModel.getActions().observe(this, ::onActionChanged)
        // While disabled, back presses fall through to the dispatcher's default handling instead
        // of popping the view model's stack.
        viewModel.getBackstackState().observe(this) { backPressCallback.isEnabled = it }
    }

    /**
     * Mirrors onResume: the connector is detached and the error listener removed, so errors
     * arriving while paused trigger no reconnect.
     */
    override fun onPause() {
        super.onPause()
        connector.onPause(this)
        removeTransportCodeListener(serverEventHandler)
    }

    override fun onResume() {
        super.onResume()
        connector.onResume(this)
        // Refreshed on every resume from current network availability; changes after this arrive
        // through the stateListener set in onPostCreate.
        connector.setSecure(getApp().isNetworkAvailable())
        // The same object onPause removes, so each resume and pause pair adds and removes exactly
        // one registration.
        addTransportCodeListener(serverEventHandler)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Every server response the activity receives is forwarded to the connector; registered
        // once per activity instance, after onCreate.
        addGlobalResponseListener { msg -> connector.onServerResponse(msg) }
        // Keeps the connector's secure flag in step with the connection state reported by the base
        // activity.
        stateListener = object : ZenbefenActivity.StateListener {
            override fun onStateChanged(connected: Boolean) {
                connector.setSecure(connected)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written after the base state so onCreate can give the same bundle back to restoreState.
        connector.saveState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the connector's resources when the activity goes away.
        connector.destroy()
    }

    /**
     * Start screen's action: moves on to hardware selection with the current connector.
     */
    override fun start() {
        viewModel.selectHardware(connector)
    }

    /**
     * Close of the hardware screens. A true result of the connector's cancel means it consumed
     * the cancel; only otherwise is provisioning stopped and the screen closed.
     */
    override fun onClose() {
        if (connector.handleCancel()) {
            return
        }
        onStopProvisioning()
    }

    /**
     * Shared by onClose when the connector did not consume the cancel.
     */
    private fun onStopProvisioning() {
        viewModel.stopProvisioning()
    }

    override fun onSetupReady(setup: WiFiSetUp) {
        viewModel.setWiFiSetUp(setup, connector)
    }

    /**
     * Connects with the parameters picked in the scan list, then hides the side panel the scan
     * fragment was shown in.
     */
    override fun onSelected(params: ConnectParams) {
        viewModel.connectBoard(connector, baseContext, params)

        hideSidePanel()
    }

    /**
     * Skipping network setup opens IP configuration for the "wifi" type, the same string
     * onOptionSelected uses.
     */
    override fun onSetupSkipped() {
        viewModel.editIpConfig("wifi")
    }

    override fun onWiFiSetupCompleted() {
        viewModel.scanWifiNetworks()
    }

    /**
     * Same effect as onHardwareSelectAction: a fresh board scan with the current connector.
     */
    override fun onReconnectRequested() {
        viewModel.scanForBoards(connector, baseContext)
    }

    /**
     * onProfilingRequired and onSetupRecentRequested also end up in viewModel.finish.
     */
    override fun onFinish() {
        viewModel.finish()
    }

    /**
     * Retry of the error screens, and back of the other steps: provisioning starts over.
     */
    override fun onRetry() {
        viewModel.startOver()
    }

    override fun onManualConnect() {
        viewModel.switchToManualConnect()
    }

    /**
     * Passes the activity's base context along with the connector so the view model can check the
     * granted permissions again.
     */
    override fun onPermissionsGranted() {
        viewModel.handlePermissionsResult(baseContext, connector)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only results for request code 12 reach the connector; all other codes are handled by
        // super alone.
        if (requestCode == 12) {
            connector.onActivityResult(resultCode, intent)
        }
    }

    /**
     * Start screen's button: re-checks the permission and settings requirements before going on.
     */
    override fun onActionClick() {
        viewModel.continueWithRequirements(baseContext, connector)
    }

    override fun onSettingsRequired() {
        viewModel.handlePermissionRequirements(baseContext, connector)
    }

    override fun onHardwareSelectAction() {
        viewModel.scanForBoards(connector, baseContext)
    }

    /**
     * Ethernet setup's retry asks for new board info instead of reconnecting.
     */
    override fun onEthernetRetry() {
        viewModel.refreshBoardInfo()
    }

    /**
     * Ethernet setup done: the view model refreshes the connection through the connector.
     */
    override fun onEthernetSetupDone() {
        viewModel.refreshConnection(connector)
    }

    /**
     * Backing out of Ethernet setup returns to the list of connection choices.
     */
    override fun onEthernetSetupBack() {
        viewModel.showConnectionChoices()
    }

    /**
     * Each edit from the IP config screen is stored in the view model straight away.
     */
    override fun onIpConfigChanged(ipConfig: IpConfig) {
        viewModel.setIpConfig(ipConfig)
    }

    /**
     * Meta fields chosen by the template list go to the view model to be saved.
     */
    override fun onMetaFieldsSelected(metaFields: MetaFieldList) {
        viewModel.saveMetaFields(metaFields)
    }

    override fun onPreferenceChanged(key: String?, entryValue: String?, isChecked: Boolean) {
        viewModel.setWiFiNetwork(key, isChecked)
    }

    override fun onNameSubmitted(name: String) {
        viewModel.setDeviceName(name)
    }

    /**
     * Same as the profiling restart path: a new device flow starts with no meta fields.
     */
    override fun onAddNewDeviceRequested() {
        viewModel.startWithMetaFields(null)
    }

    override fun onIconTextChanged(icon: String) {
        viewModel.setDeviceIcon(icon)
    }

    override fun onProfilingRequired() {
        viewModel.finish()
    }

    override fun onSetupRecentRequested() {
        viewModel.finish()
    }

    override fun onContinue() {
        viewModel.updateFirmware(connector)
    }

    /**
     * onBack and onCancel2 both return to connection selection.
     */
    override fun onBack() {
        viewModel.chooseConnection()
    }

    fun setUpToolbar() {
        // Intentionally left empty
    }

    override fun onCancel2() {
        viewModel.chooseConnection()
    }

    /**
     * Help from a step hands the connector to the view model's troubleshooting flow.
     */
    override fun onHelp() {
        viewModel.troubleshoot(connector)
    }

    /**
     * WiFi scans requested through WifiScannerFactory run on the connector's network object, so
     * reading this also creates the connector if it does not exist yet.
     */
    override fun getScanner(): WifiScanner {
        return connector.network
    }

    /**
     * Maps the connection sheet's option ids to the type strings "eth", "cell", "ble" and "wifi";
     * an id outside these four does nothing.
     */
    override fun onOptionSelected(fragmentTag: String?, optionId: Int) {
        when (optionId) {
            ViewIdResources.option_ethernet -> viewModel.selectConnection("eth", connector)
            ViewIdResources.option_cellular -> viewModel.selectConnection("cell", connector)
            ViewIdResources.option_ble -> viewModel.selectConnection("ble", connector)
            ViewIdResources.option_wifi -> viewModel.selectConnection("wifi", connector)
        }
    }

    /**
     * Builds one option per interface in list order. Ethernet, Cellular and Ble each get their own
     * option; any other subtype becomes the wifi/manual-connect option. For example [Ethernet,
     * WiFi] gives two options, and picking the second calls selectConnection("wifi"). Open so
     * subclasses can supply their own sheet.
     */
    protected open fun showConnectionsDialog(connections: List<NetworkInterface2>) {
        OptionsSheet.newInstance(ResourceIds.title_connect_to_device, ResourceIds.text_choose_connection, connections.map {
            when (it) {
                is NetworkInterface2.Ethernet -> Option.newBuilder(ViewIdResources.option_ethernet)
                    .setTitleRes(ResourceIds.ethernet)
                    .setSubtitleRes(ResourceIds.connection_ethernet).setStartIconRes(ResourceIds.dlg_list_ic_ethernet)
                    .build()

                is NetworkInterface2.Cellular -> Option.newBuilder(ViewIdResources.option_cellular)
                    .setTitleRes(ResourceIds.cellular)
                    .setSubtitleRes(ResourceIds.connection_cellular).setStartIconRes(ResourceIds.dlg_list_ic_cellular)
                    .build()

                is NetworkInterface2.Ble -> Option.newBuilder(ViewIdResources.option_ble)
                    .setTitleRes(ResourceIds.bluetooth)
                    .setSubtitleRes(ResourceIds.connection_bluetooth).setStartIconRes(ResourceIds.dlg_list_ic_bluetooth)
                    .build()

                else -> Option.newBuilder(ViewIdResources.option_wifi)
                    .setTitleRes(ResourceIds.wifi)
                    .setSubtitleRes(ResourceIds.option_manual_connect_option).setStartIconRes(ResourceIds.dlg_list_ic_manual_connect)
                    .build()
            }
        }.toTypedArray())
            .show(supportFragmentManager, "connections")
    }

    /**
     * Back goes one step back within the provisioning flow instead of closing the activity, while
     * enabled.
     */
    private inner class BackPressCallback : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            viewModel.popBackstack()
        }
    }

    /**
     * Connector-side hooks: the firmware asset name and a path for server actions.
     */
    private inner class ConnectorCallbacks : ServerActionHandler {
        /**
         * The asset name of the firmware image the app carries for the board.
         */
        override fun getName(): String {
            return "firmware.bin"
        }

        override fun handleAction(action: ServerAction) {
            // Server actions the connector produces go out through the activity's own sendAction.
            this@DeviceProvisioningActivity.sendAction(action)
        }
    }

    /**
     * Turns connector events into view model calls; onStopped and onDeviceFound only flip the
     * connected flag, and the found device itself is not passed on.
     */
    private inner class ConnectorListener : ProvisioningService.ProvisionCallback {
        override fun onError(errorCode: Int) {
            // Errors go to the view model with the connector and context so it can pick the error
            // screen or recovery.
            viewModel.onProvisioningError(errorCode, connector, baseContext)
        }

        override fun onStopped() {
            viewModel.setDeviceConnected(false)
        }

        override fun onStateChanged(type: Int) {
            // Every connector state change code is passed to handleEvent unchanged.
            viewModel.handleEvent(type, connector)
        }

        override fun onDeviceFound(newDevice: DeviceTarget) {
            viewModel.setDeviceConnected(true)
        }
    }

    /**
     * Handles one-off commands: side panel screens, snackbars, connector calls and closing. Unlike
     * onStateChanged it does not hide the side panel first.
     */
    private fun onActionChanged(action: ProvisioningAction) {
        // Close finishes without setting a result, so the caller gets the default RESULT_CANCELED
        // unless a result was set earlier.
        when (action) {
            is ProvisioningAction.Close -> finish()

            is ProvisioningAction.Warning.RefreshBoardInfoFailure -> Unit

            is ProvisioningAction.Warning.PreviousProvisioningError -> ZenbefenSnackbar.makeWithAction(binding.root, ResourceIds.provisioning_error, button = ResourceIds.details) {
                showFragmentInSidePanel(MessageFragment.newInstance(action.error), tag = "LastError")
            }
                .setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
                .show()

            is ProvisioningAction.Scan.Hardware -> {
                showFragmentInSidePanel(HardwareScanFragment2.newInstance(action.manualConnectAvailable), tag = "HardwareScan")
            }

            is ProvisioningAction.Scan.WiFiNetworks -> {
                // The scan screen gets the board's 5 GHz and scan support flags plus the protocol
                // taken from the action.
                showFragmentInSidePanel(WifiScanFragment.newInstance(action.boardInfo.isCompatWiFi5GHzSupported, action.protocol, action.boardInfo.isCompatWiFiScanSupported), tag = "NetworkScan")
            }

            is ProvisioningAction.Scan.Requirements.Permissions -> {
                // The Scan.Requirements and Service.ConnectRequirements branches show the same
                // fragments and differ only in the text resource passed.
                showFragmentInSidePanel(PermissionsFragment.create(action.permissions, ResourceIds.sign_in_log))
            }

            is ProvisioningAction.Scan.Requirements.Settings -> {
                showFragmentInSidePanel(SettingsFragment.create(action.settings, ResourceIds.sign_in_log))
            }

            is ProvisioningAction.SetUp.EditIpConfig -> {
                getApp().analyticsHandler.trackSimpleEvent("bl_tap_prov_static_ip")
                // The first argument is true only for type "wifi"; any other type, such as "eth",
                // gives false.
                showFragmentInSidePanel(IpConfigFragment.newInstance(action.type == "wifi", action.ipConfig, action.boardInfo), tag = "IP")
            }

            is ProvisioningAction.SetUp.ShowIpConfig -> {
                getApp().analyticsHandler.trackSimpleEvent("bl_tap_prov_ip_config")
                // The type string must match the connection's subtype, or the cast throws
                // ClassCastException; types other than "eth" and "wifi" show nothing.
                if (action.type == "eth") {
                    showFragmentInSidePanel(EthernetDetailsFragment.newInstance(action.connection as NetworkInterface2.Ethernet), tag = "IP")
                } else if (action.type == "wifi") {
                    showFragmentInSidePanel(WifiDetailFragment.newInstance(action.connection as NetworkInterface2.WiFi), tag = "IP")
                }
            }

            is ProvisioningAction.Service.Scan.MultiplePrefix -> {
                // Switches the selection screen (tagged "HwSelect" by the SelectHardware state)
                // into its waiting state if it is present, then starts a scan for several name
                // prefixes; the connect runs even when that screen is not shown.
                hideSidePanel()
                val fragment = supportFragmentManager.findFragmentByTag("HwSelect")
                if (fragment is HardwareSelectFragment) {
                    fragment.startWaiting()
                }
                getApp().analyticsHandler.trackSimpleEvent("bl_prov_scan_hw_app")
                connector.connect(ConnectParams.MultiplePrefixParams(action.protocol, action.prefixes))
            }

            is ProvisioningAction.Service.Scan.Prefix -> {
                // Same steps as MultiplePrefix but with a single prefix.
                hideSidePanel()
                val fragment = supportFragmentManager.findFragmentByTag("HwSelect")
                if (fragment is HardwareSelectFragment) {
                    fragment.startWaiting()
                }
                getApp().analyticsHandler.trackSimpleEvent("bl_prov_scan_hw_app")
                connector.connect(ConnectParams.PrefixParams(action.protocol, action.prefix))
            }

            is ProvisioningAction.Service.ConnectRequirements.Permissions -> {
                showFragmentInSidePanel(PermissionsFragment.create(action.permissions, ResourceIds.provisioning_data))
            }

            is ProvisioningAction.Service.ConnectRequirements.Settings -> {
                showFragmentInSidePanel(SettingsFragment.create(action.settings, ResourceIds.provisioning_data))
            }

            is ProvisioningAction.Service.Connect -> connector.connect(action.connectParams)
            is ProvisioningAction.Service.RefreshBoardInfo -> connector.startReset()

            is ProvisioningAction.Service.Start,
            is ProvisioningAction.Service.Stop -> connector.reset(true)

            is ProvisioningAction.Service.SetDevice -> connector.setDeviceInfo(action.deviceId, action.connectTime, action.flow)
            is ProvisioningAction.Service.UpdateFirmware -> connector.setResetRequested(action.required)
            is ProvisioningAction.Service.SwitchToManualConnect -> connector.setManualState(if (!action.hardwareConnect) 2 else 1)
            is ProvisioningAction.Service.PushConfig -> connector.startProvisioning(action.server, action.ip)

            is ProvisioningAction.StartDeviceSetUp -> {
                // A null device state counts as no profiling, so it takes the finish path.
                val device = viewModel.getConnectedDeviceState().value
                if (device?.profilingMetaFields == true) {
                    // The activity stays open; the profiling outcome returns through
                    // profilingHelper's callbacks.
                    profilingHelper.launchProfiling(action.deviceId, action.review)
                } else {
                    // Destroyed before finishing so the connector stops before the result goes
                    // back; the caller gets RESULT_OK with the device id under "id".
                    connector.destroy()
                    val intent = Intent()
                    intent.putExtra("id", action.deviceId)
                    setResult(RESULT_OK, intent)
                    this@DeviceProvisioningActivity.finish()
                }
            }

            is ProvisioningAction.Finish -> {
                // Same ending as StartDeviceSetUp without profiling: connector destroyed, device
                // id returned under "id" with RESULT_OK.
                connector.destroy()
                val intent = Intent()
                intent.putExtra("id", action.deviceId)
                setResult(RESULT_OK, intent)
                this@DeviceProvisioningActivity.finish()
            }

            else -> Unit
        }
    }

    /**
     * Turns each state into the main screen, logging analytics first. An Error state is logged
     * with its error in a bundle under "error", other states as a simple event, and a null event
     * logs nothing.
     */
    private fun onStateChanged(state: ProvisioningState) {
        val event = state.analyticsEvent
        if (event != null) {
            if (state is ProvisioningState.Error) {
                getApp().analyticsHandler.logEvent2(event, bundleOf("error" to state.error))
            } else {
                getApp().analyticsHandler.trackSimpleEvent(event)
            }
        }

        // Hidden on every state change, so side panel content opened by an earlier action never
        // outlives the screen it belonged to.
        hideSidePanel()

        when (state) {
            is ProvisioningState.Permissions -> {
                // The first permission not granted shows the permissions screen and returns. Only
                // when all are granted, or the list is empty, does the flow go on directly with no
                // screen. Reconfiguring uses its own title, and only this branch passes
                // skipSupported.
                for (permission in state.permissions) {
                    if (!permission.isGranted(this@DeviceProvisioningActivity)) {
                        val fragment = PermissionsFragment
                            .create(state.permissions,
                                if (state.flow == ProvisioningMode.RECONFIGURING)
                                    ResourceIds.prov_reconfiguration_permissions else ResourceIds.pstr_permissions_title,
                                state.skipSupported)
                        supportFragmentManager.beginTransaction()
                            .replace(mainContainerId, fragment)
                            .commit()
                        return
                    }
                }
                // continue if everything looks fine
                viewModel.handlePermissionsResult(this@DeviceProvisioningActivity, connector)
            }

            is ProvisioningState.Settings -> {
                // Same check as Permissions but for settings; an empty list or all enabled goes
                // straight on, and no skip flag is passed.
                for (setting in state.settings) {
                    if (!setting.isEnabled(this@DeviceProvisioningActivity)) {
                        val fragment = SettingsFragment
                            .create(state.settings,
                                if (state.flow == ProvisioningMode.RECONFIGURING)
                                    ResourceIds.prov_reconfiguration_permissions
                                else ResourceIds.pstr_permissions_title)
                        supportFragmentManager.beginTransaction()
                            .replace(mainContainerId, fragment)
                            .commit()
                        return
                    }
                }
                // continue if everything looks fine
                viewModel.handlePermissionsResult(this@DeviceProvisioningActivity, connector)
            }

            is ProvisioningState.Start -> {
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, ProvisioningStartFragment.newInstance(state.flow))
                    .commit()
            }

            is ProvisioningState.NetworkManualConnect -> {
                val fragment = NetworkWaitFragment()
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment)
                    .commit()
            }

            is ProvisioningState.HardwareManualConnect -> {
                // The factory may return null, in which case no transaction runs and the current
                // screen stays.
                val fragment = hardwareScanner.createDefaultFragment(this@DeviceProvisioningActivity)
                if (fragment != null) {
                    supportFragmentManager.beginTransaction()
                        .replace(mainContainerId, fragment)
                        .commit()
                }
            }

            is ProvisioningState.SelectHardware -> {
                // The connector is disconnected before selection is shown; the "HwSelect" tag lets
                // the Scan actions find this fragment.
                connector.disconnect()
                val fragment = HardwareSelectFragment.newInstance(state.flow, state.manualConnectAvailable)
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment, "HwSelect")
                    .commit()
            }

            is ProvisioningState.HardwareConnectionProgress -> {
                // While the "ConProgress" fragment exists, progress states only advance its step,
                // so the fragment is not replaced on each update.
                val previousFragment = supportFragmentManager.findFragmentByTag("ConProgress")
                if (previousFragment is HardwareConnectionFragment) {
                    previousFragment.showStep(state.state)
                    return
                }

                val fragment = HardwareConnectionFragment.newInstance(state.protocol, state.state)

                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment, "ConProgress")
                    .commit()
            }

            is ProvisioningState.HardwareSetUp.Select -> {
                // Shows a bottom sheet over the current main screen rather than replacing it; the
                // choice comes back through onOptionSelected.
                showConnectionsDialog(state.connections)
            }

            is ProvisioningState.HardwareSetUp.WiFi -> {
                val fragment = WiFiNetworkSetupFragment.newInstance(state.setup)
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment)
                    .commit()
            }

            is ProvisioningState.HardwareSetUp.Ethernet -> {
                val fragment = ProvisioningEthernetNetworkSetupFragment.newInstance(state.boardInfo)
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment)
                    .commit()
            }

            is ProvisioningState.ReconnectHardware -> {
                val fragment = HardwareReconnectFragment.newInstance(state.manualConnectAvailable)
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment)
                    .commit()
            }

            is ProvisioningState.HardwareConfigurationProgress -> {
                // Same reuse as the connection progress, keyed by the "ConfProgress" tag.
                val previousFragment = supportFragmentManager.findFragmentByTag("ConfProgress")
                if (previousFragment is HardwareConfigurationFragment) {
                    previousFragment.updateStepIndicator(state.configurationState)
                    return
                }

                val fragment = HardwareConfigurationFragment.newInstance(state.configurationState)
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment, "ConfProgress")
                    .commit()
            }

            is ProvisioningState.Success.Reconfigure -> {
                // Reconfiguring and provisioning successes show different fragments under the same
                // tag.
                val fragment = ProvisioningSuccessFragment2.newInstance(state.device)
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment, "LastError")
                    .commit()
            }

            is ProvisioningState.Success.Provisioning -> {
                val fragment = ProvisioningSuccessFragment.create(state)
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment, "LastError")
                    .commit()
            }

            is ProvisioningState.Error -> {
                val fragment = ProvisioningErrorFragment.newInstance(state)
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment, "LastError")
                    .commit()
            }

            is ProvisioningState.FirmwareUpdate.Available -> {
                val fragment = FirmwareUpdateFragment.newInstance(state)
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment)
                    .commit()
            }

            is ProvisioningState.FirmwareUpdate.NotSupported -> {
                val fragment = FirmwareUpdateFailureSimpleFragment()
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment)
                    .commit()
            }

            is ProvisioningState.FirmwareUpdate.Progress -> {
                val fragment = ProgressFragment()
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment)
                    .commit()
            }

            is ProvisioningState.FirmwareUpdate.Uploaded -> {
                // Uploaded and Success both show a new FirmwareUpdateFragment2.
                val fragment = FirmwareUpdateFragment2()
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment)
                    .commit()
            }

            is ProvisioningState.FirmwareUpdate.Success -> {
                val fragment = FirmwareUpdateFragment2()
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment)
                    .commit()
            }

            is ProvisioningState.FirmwareUpdate.Failure -> {
                val fragment = FirmwareUpdateFailureFragment.newInstance(state)
                supportFragmentManager.beginTransaction()
                    .replace(mainContainerId, fragment)
                    .commit()
            }

            else -> Unit
        }
    }

    /**
     * A class rather than a lambda so one instance can be held in serverEventHandlerLazy and
     * removed again by identity.
     */
    private inner class ErrorCodeListener : (Short) -> Unit {
        override fun invoke(errorCode: Short) {
            if (isRetryableError(errorCode)) {
                // Reconnect to the server at most once every 5 seconds
                if (connector.state in intArrayOf(0, 41) && retryDeadline < System.currentTimeMillis()) {
                    // Example: with retryDeadline 0, a code 1003 at time 10000 while
                    // connector.state is 0 reconnects and sets the deadline to 15000; another at
                    // 12000 is ignored, one at 15001 may reconnect again. The deadline moves only
                    // when a reconnect happens.
                    connectService()
                    retryDeadline = System.currentTimeMillis() + 5000L
                }
            }
        }
    }

    companion object {
        /**
         * Only the codes 1001, 1003 and 1005 count; every other code is ignored by
         * ErrorCodeListener.
         */
        private fun isRetryableError(errorCode: Short): Boolean =
            errorCode == 1005.toShort() || errorCode == 1003.toShort() || errorCode == 1001.toShort()
    }
}
