/*
 * Hosts the shell's main container and swaps one full-screen fragment into it for each screen
 * state that ShellViewModel emits. If a fragment with the state's label tag is already attached,
 * it is kept. Navigation events and snack messages from the same view model drive provisioning,
 * plan-limit dialogs and closing the screen. The injected ActivityActionListener receives
 * lifecycle, dialog-result and action callbacks. Adding a device goes through showAddDeviceDialog
 * or onSessionReady, which choose between remote provisioning, claiming and an options sheet. That
 * choice uses the launchers' enabled flags and the provisioning type, which defaults to BOTH. Tile
 * ids that come back from either launcher are opened through showTile.
 */
package cc.zenbefen.shell.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.core.activity.SidePanelActivity
import cc.zenbefen.model.additional.AddTileAction
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.additional.ShowContentAlertListAction
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.enums.ProvisionType
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.shell.viewmodel.ShellViewModel
import com.google.android.material.color.MaterialColors
import app.content.fragment.BackgroundFragment
import app.content.fragment.ErrorFragment
import app.content.fragment.LogoutCountdownFragment
import app.widget.filter.WidgetAddFlowCallbacks
import app.device.state.DeviceActivator
import app.device.state.DeviceState
import app.device.state.DeviceProvisioner
import app.dialogs.ConfirmDialogFragment
import app.dialogs.MessageDialogFragment2
import app.dialogs.OptionsSheet
import app.drawer.ActivityActionListener
import app.drawer.ShellFragmentFactory
import app.permission2.getApp
import app.permission2.observeActivitySnackMessages
import ids.IdRes
import app.inappupdate.InAppUpdateFragment
import javax.inject.Inject
import app.misc.hasPermission
import resources.Strings
import app.drawer.model.ShellEvent
import app.drawer.model.ShellScreenState
import shellstate.stateLabel
import app.res3.ThemeAttrs

public abstract class BaseShellActivity : SidePanelActivity(), OptionsSheet.OptionSelectedListener,
    ConfirmDialogFragment.OnConfirmListener {
    /**
     * Records whether the status bar had the light style when the activity was created. It stays
     * null below API 23, and onSidePanelHidden then leaves the status bar alone.
     */
    private var statusBarLight: Boolean? = null
    /**
     * Scoped to this activity through viewModels(), so it survives configuration changes and its
     * LiveData re-delivers the latest state to the observers added in onPostCreate.
     */
    public val shellViewModel: ShellViewModel by viewModels()

    @Inject
    public lateinit var actionHandler: ActivityActionListener

    @Inject
    public lateinit var deviceListInterceptor: WidgetAddFlowCallbacks

    @Inject
    public lateinit var shellFragmentFactory: ShellFragmentFactory

    @Inject
    public lateinit var provisioningResultLauncher: DeviceProvisioner

    @Inject
    public lateinit var claimResultLauncher: DeviceActivator

    @Inject
    public lateinit var developerMode: DeveloperMode


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mainContainerColor = MaterialColors.getColor(binding.root, ThemeAttrs.mainContainer)
        binding.layoutMain.setBackgroundColor(mainContainerColor)

        // A null device id from provisioning means there is nothing to open, so only non-null ids
        // reach showTile.
        provisioningResultLauncher.attach(this) { deviceId ->
            if (deviceId != null) {
                showTile(deviceId)
            }
        }

        // A claimed device is opened directly. A device that still needs activation restarts
        // provisioning by requesting a new token. Any other state is ignored.
        claimResultLauncher.attach(this) { deviceState ->
            when (deviceState) {
                is DeviceState.DeviceClaimed -> {
                    showTile(deviceState.deviceId)
                }
                is DeviceState.DeviceActivation -> {
                    startProvisioning()
                }
                else -> {}
            }
        }

        actionHandler.onSaveState(this, savedInstanceState)


        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. The bit is read here so that
        // onSidePanelHidden can restore it later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val systemUiVisibility = window.decorView.systemUiVisibility
            statusBarLight = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        actionHandler.onStart(this)
    }

    override fun onPause() {
        super.onPause()

        actionHandler.onBackPressed(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        deviceListInterceptor.prepare(this)

        // The lambda returns false for SnackMessage.Alert and true for every other message kind.
        shellViewModel.snackMessage.observeActivitySnackMessages(this, binding.layoutMain) {
            it !is SnackMessage.Alert
        }
        shellViewModel.navigationEvent.observe(this) { event ->
            when (event) {
                is ShellEvent.StartProvisioning -> {
                    provisioningResultLauncher.notifyDevice(event.device)
                }
                is ShellEvent.DevicePlanLimit -> {
                    // When the interceptor supports this activity, the plan-limit dialog is
                    // skipped entirely.
                    if (deviceListInterceptor.isSupported(this)) {
                        return@observe
                    }
                    MessageDialogFragment2.createWithTitleAndMessageRes(
                        Strings.addDeviceTitle, Strings.planLimitMessage
                    ).show(supportFragmentManager, "provisioning_error")
                }
                is ShellEvent.CloseScreen -> {
                    // RESULT_CANCELED is set before finish, so a caller waiting for a result sees
                    // the screen closed with no result data.
                    setResult(RESULT_CANCELED)
                    finish()
                }
                else -> {}
            }
        }

        // Each state maps to a tag through stateLabel. If a fragment with that tag is already
        // attached, for example after recreation or a repeated emission of the same state, nothing
        // is replaced and onShellShown is not called again.
        shellViewModel.screenState.observe(this) { state ->
            val tag = state.stateLabel()
            if (supportFragmentManager.findFragmentByTag(tag) != null) {
                return@observe
            }
            val fragment = when (state) {
                is ShellScreenState.FirstTimeExperience -> {
                    // Falls back to the home fragment when the factory returns null for this
                    // first-time state.
                    shellFragmentFactory.createFirstTimeExperience(state)
                        ?: createHomeFragment()
                }

                is ShellScreenState.Loading -> {
                    BackgroundFragment()
                }

                is ShellScreenState.NotAuthenticated -> {
                    shellFragmentFactory.createNotAuthenticated()
                }

                is ShellScreenState.Shell -> {
                    createHomeFragment()
                }

                is ShellScreenState.Error -> {
                    ErrorFragment.newInstance(state)
                }

                is ShellScreenState.TooManyFailures -> {
                    LogoutCountdownFragment.newInstance(state.failureLastTs)
                }

                is ShellScreenState.UpdateAvailable -> {
                    InAppUpdateFragment.newInstance()
                }
            }
            addFragment(fragment, tag)
            // onShellShown runs only for Shell states, and only after the replace transaction has
            // been committed.
            if (state is ShellScreenState.Shell) {
                onShellShown()
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        actionHandler.onDestroy(this)
    }

    override fun onStart() {
        super.onStart()

        actionHandler.onStop(this)
    }

    override fun onStop() {
        super.onStop()

        actionHandler.onPause(this)
    }

    override fun handleAction(action: Any) {
        // The action listener gets the first chance to handle each action. Only actions it reports
        // as unhandled fall through to the add-device, content-alert-list or base-class handling.
        if (actionHandler.handleAction(this, action)) {
            return
        }
        if (action is AddTileAction) {
            showAddDeviceDialog()
        } else if (action is ShowContentAlertListAction) {
            // If the factory returns no fragment, the action is dropped and never reaches the base
            // class.
            shellFragmentFactory.createContentAlertList()?.let {
                showFragmentInSidePanel(it, tag = "ContentAlertList")
            }
        } else {
            super.handleAction(action)
        }
    }

    /**
     * Opens a tile at once if the dashboard repository already has it; otherwise it waits for a
     * WelteRaResponse on listener 56. In single-device mode a tile opens only when the dashboard
     * holds more than one tile, so with exactly one tile nothing opens.
     * actionHandler.onActionStarted is called in every case, before any deferred opening.
     */
    protected open fun showTile(tileId: Int) {
        val tile = getApp().dashboardRepository.getTile(tileId)
        if (tile == null) {
            // The tile is not loaded yet, open it once the tiles arrive
            addOnceActionResponseListener(56) {
                if (it is WelteRaResponse) {
                    // If the tile is still missing after this response, nothing opens and nothing
                    // here schedules another attempt.
                    getApp().dashboardRepository.getTile(tileId)?.let { newTile ->
                        if (shellViewModel.isSingleDeviceMode) {
                            val dashboardTiles = getApp().dashboardRepository.welteRa
                            val tiles = dashboardTiles?.tiles
                            if (tiles != null && tiles.size > 1) {
                                handleAction(newTile)
                            }
                        } else {
                            handleAction(newTile)
                        }
                    }
                }
            }
        } else {
            if (shellViewModel.isSingleDeviceMode) {
                val dashboardTiles = getApp().dashboardRepository.welteRa
                val tiles = dashboardTiles?.tiles
                if (tiles != null && tiles.size > 1) {
                    handleAction(tile)
                }
            } else {
                handleAction(tile)
            }
        }
        actionHandler.onActionStarted(this, tileId)
    }

    /**
     * Supplies the fragment for Shell states, and the fallback for FirstTimeExperience when the
     * factory gives none.
     */
    protected abstract fun createHomeFragment(): Fragment

    /**
     * While the update screen is shown, no progress indicator appears at all. In Shell or
     * FirstTimeExperience the base dialog is used. In any other state, including a null value, the
     * view model is switched to Loading, and the screen-state observer turns that into a
     * BackgroundFragment.
     */
    override fun showProgressDialog() {
        val state = shellViewModel.screenState.value
        if (state is ShellScreenState.UpdateAvailable) {
            return
        }
        // Outside of the main screens the loading screen is shown instead of a dialog
        if (state is ShellScreenState.Shell || state is ShellScreenState.FirstTimeExperience) {
            super.showProgressDialog()
        } else {
            shellViewModel.setState(ShellScreenState.Loading)
        }
    }

    protected open fun onShellShown() {
        actionHandler.onResume(this)
    }

    protected open fun addFragment(fragment: Fragment, tag: String) {
        // replace removes whatever fragment sits in mainContainerId, so only one screen fragment
        // is hosted at a time. commit is asynchronous, so the fragment is attached after this
        // method returns.
        supportFragmentManager.beginTransaction()
            .replace(mainContainerId, fragment, tag)
            .commit()
    }

    override fun onPositiveConfirmed(requestId: Int) {
        actionHandler.onResultReceived(this, requestId)
    }

    /**
     * Receives the choice from the add-device options sheet. The ids match the options built in
     * showAddDeviceDialog, and any other id is ignored.
     */
    override fun onOptionSelected(requestKey: String?, selectedOptionId: Int) {
        if (selectedOptionId == IdRes.addRemotely) {
            startProvisioning()
        } else if (selectedOptionId == IdRes.manualActivation) {
            startClaim()
        }
    }

    private fun startClaim() {
        claimResultLauncher.cancel()
    }

    private fun startProvisioning() {
        shellViewModel.requestProvisionToken()
    }

    /**
     * Starts the add-device flow automatically, without asking. When both paths are allowed,
     * provisioning is chosen over claiming. Nothing happens when there is no role or the role
     * lacks PROVISION_DEVICES.
     */
    override fun onSessionReady() {
        val role = getApp().accountRepository.role ?: return

        if (role.hasPermission(Permission.PROVISION_DEVICES)) {
            // A provisioning type not yet known counts as BOTH. DYNAMIC allows only provisioning
            // and STATIC allows only claiming, and each path also needs its launcher to be
            // enabled.
            val provType = shellViewModel.provTypeState.value ?: ProvisionType.BOTH
            val provisioningAvailable = provisioningResultLauncher.isEnabled
                    && (provType == ProvisionType.BOTH || provType == ProvisionType.DYNAMIC)
            val supportClaim = claimResultLauncher.isEnabled
                    && (provType == ProvisionType.BOTH || provType == ProvisionType.STATIC)
            if (provisioningAvailable) {
                startProvisioning()
            } else if (supportClaim) {
                startClaim()
            }
        }
    }

    override fun onNegativeConfirmed(requestId: Int) {
        actionHandler.onActionFinished(this, requestId)
    }

    public open fun showAddDeviceDialog() {
        // A true result from shouldShow ends the method, so no sheet is shown and no flow is
        // started here.
        if (deviceListInterceptor.shouldShow(this)) {
            return
        }
        val provType = shellViewModel.provTypeState.value ?: ProvisionType.BOTH
        val provisioningAvailable = provisioningResultLauncher.isEnabled
                && (provType == ProvisionType.BOTH || provType == ProvisionType.DYNAMIC)
        val supportClaim = claimResultLauncher.isEnabled
                && (provType == ProvisionType.BOTH || provType == ProvisionType.STATIC)
        // The sheet appears only when both paths are available. With one path, that flow starts
        // directly; with neither, nothing happens. The user's pick comes back through
        // onOptionSelected.
        if (provisioningAvailable && supportClaim) {
            OptionsSheet.newInstanceWithTitleRes(
                Strings.addDeviceTitle, arrayOf(
                OptionsSheet.Option.newBuilderWithSizes(10, IdRes.addRemotely)
                    .setSubtitleRes(Strings.addRemotelyDescription)
                    .setTitleRes(Strings.addRemotelyTitle)
                    .setStartIconColor(1)
                    .setStartIconRes(Strings.deviceProvisioningAdd)
                    .build(),
                OptionsSheet.Option.newBuilderWithSizes(10, IdRes.manualActivation)
                    .setSubtitleRes(Strings.manualActivationDescription)
                    .setTitleRes(Strings.manualActivationTitle)
                    .setStartIconColor(1)
                    .setStartIconRes(Strings.manualActivation)
                    .build(),
            )).show(supportFragmentManager, "deviceCreate")
        } else if (provisioningAvailable) {
            startProvisioning()
        } else if (supportClaim) {
            startClaim()
        }
    }

    override fun onSidePanelHidden() {
        super.onSidePanelHidden()
        // Restores the status bar style captured in onCreate. statusBarLight is set only on API 23
        // and above, so the null check also covers older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarLight != null) {
            val controller = WindowCompat.getInsetsController(window, binding.root)
            controller.isAppearanceLightStatusBars = statusBarLight!!
        }
    }

    companion object
}
