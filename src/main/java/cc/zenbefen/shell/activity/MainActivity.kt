package cc.zenbefen.shell.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import callbacks.Listener
import cc.zenbefen.client.protocol.action.LogoutAction
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.additional.InviteClientAction
import cc.zenbefen.model.additional.OrganizationState
import cc.zenbefen.model.additional.PushMessage
import cc.zenbefen.model.core.business.Client
import cc.zenbefen.model.core.enums.ProvisionType
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.shell.viewmodel.LastSeenViewModel
import cc.zenbefen.theme.header.HeaderFragmentListener
import cc.zenbefen.theme.header.HeaderLayout
import cc.zenbefen.theme.material.ZenbefenMaterialToolbar
import cc.zenbefen.theme.material.MaterialSnackbars
import app.prefs.AppPreferences
import common.AppState
import app.prefs.IconResIds
import databinding.OrganizationHeaderBinding
import app.dialogs.ConfirmDialogFragment
import app.dialogs.MessageDialogFragment2
import app.dialogs.OptionsSheet
import app.content.fragment.FragmentLifecycleListener
import app.content.fragment.ShellFragment
import app.content.fragment.ShellFragment2
import ids.OptionIds
import app.invite.ClientInviteController
import app.invite.DeviceTileShortcuts
import app.invite.PushHandler
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.device.launch.ManualCreateLauncher
import app.device.launch.QuickStartLauncher
import app.drawer.model.NavigationItem
import app.drawer.model.NotificationListTab
import app.drawer.model.ShellScreenState
import app.drawer.model.TileListTab
import app.drawer.model.TilePage
import app.drawer.model.WebUrlNavigationMenuItem
import app.navigation.AllowNotificationDialogFragment
import app.navigation.NotificationDialogFragment
import onboarding.CachedModelFactory
import onboarding.FirstTimeExperienceListener
import placeholder.PlaceholderFragment
import app.permission2.NotificationPermissionHelper
import platform.getApp
import app.device.state.BlockingPolicy
import app.device.state.TermsPolicy
import app.resources5.ResourceIds

class MainActivity : MainActivityBase(),
        NotificationDialogFragment.OnDeviceNotificationActionListener,
        NotificationDialogFragment.OnClientInviteNotificationActionListener,
        NotificationDialogFragment.OnAutomationNotificationActionListener,
        NotificationDialogFragment.OnInAppCampaignActionListener,
        PushHandler.PushErrorListener,
        FirstTimeExperienceListener,
        AllowNotificationDialogFragment.OnAllowNotificationListener,
        FragmentLifecycleListener,
        HeaderFragmentListener {
    private var toolbar: ZenbefenMaterialToolbar? = null

    private val activityRouter by lazy { ClientInviteController(this) }
    private val tileRouter by lazy { DeviceTileShortcuts(this) }
    private val pushRouter by lazy { PushHandler(this) }

    private val lastSeenViewModel: LastSeenViewModel by viewModels()

    @Inject
    lateinit var deviceIdProvider: BlockingPolicy

    @Inject
    lateinit var firstTimeExperienceHost: CachedModelFactory

    @Inject
    lateinit var switchOrganizationResultLauncher: TermsPolicy

    /**
     * Result launchers are registered as field initializers because AndroidX rejects registration
     * once the activity has reached STARTED; moving them into a later callback would throw.
     */
    private val settingsResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            activityResultRegistry
    ) {
        handleAuthResult(it)
    }

    private val addDeviceLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            activityResultRegistry
    ) {
        onEmptyResult(it)
    }

    private val clientInviteLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            activityResultRegistry
    ) {
        handleOrgSwitchResult(it)
    }

    /**
     * The helper registers during construction for the same reason as the result launchers above:
     * registration has to happen before the activity starts.
     */
    private val tileSelectionHelper = QuickStartLauncher {
        showTile(it)
    }.also {
        it.register(this)
    }

    private val pushNotificationHelper = NotificationPermissionHelper({}, {}).also {
        it.attachActivity(this)
    }

    private val exploreBannerHelper = ManualCreateLauncher { tileId ->
        tileId?.let {
            // A null or non-positive id means no device was created, so no tile is opened and no
            // snackbar is shown.
            if (it <= 0) {
                return@let
            }

            showTile(it)
            MaterialSnackbars.make(binding.root, ResourceIds.deviceAddedMessage).show()
        }
    }.also {
        it.register(this)
    }

    override fun onOpenUrl(url: String) {
        WebViewActivity.openUrl(this, url)
    }

    override fun createHomeFragment(): Fragment {
        return if (shellViewModel.isAlternativeShell()) {
            ShellFragment2()
        } else {
            ShellFragment()
        }
    }

    override fun onDataLoaded() {
        // A pending quick_add experience takes priority; tile selection only starts when it isn't
        // shown.
        if (firstTimeExperienceHost.showIfPending(this, "quick_add")) {
            return
        }
        tileSelectionHelper.launch()
    }

    override fun handleAction(any: Any) {
        if (any is NavigationItem) {
            when (any.type) {
                0 -> launchDeviceSettings()
                1 -> intentProvider.getAccountIntent(this)?.also {
                    startActivity(it)
                }
                2 -> intentProvider.getAddDeviceIntent(this)?.also {
                    addDeviceLauncher.launch(it)
                }
                3 -> switchOrganizationResultLauncher.launch()
                4 -> intentProvider.getIntegrationsIntent(this)?.also {
                    startActivity(it)
                }
                5 -> intentProvider.getStatsIntent(this)?.also {
                    startActivity(it)
                }
                6 -> showLogoutDialog()
                7 -> {
                    if (any is WebUrlNavigationMenuItem) {
                        val url = any.url
                        // A null title falls back to the string resource.
                        val toolbarLabel = any.title ?: getString(any.titleResId)
                        WebViewActivity.openUrlInActivity(this, url, toolbarLabel)
                    }
                }
                8 -> intentProvider.getFaqIntent(this)?.also {
                    startActivity(it)
                }
                else -> {
                    // no op
                }
            }
        } else if (any is LogoutAction) {
            showLogoutDialog()
        } else if (any is InviteClientAction) {
            clientInviteProvider.createFragment()?.also {
                showSidePanel(
                        it,
                        "ClientInvite",
                )
            }
        } else if (any is Client) {
            clientInviteLauncher.launch(
                    intentProvider.getClientIntent(baseContext, any, getApp(this).getSession().selectedOrganizationId)
            )
        } else if (any is TilePage) {
            intentProvider.getTilePageIntent(this, any.tile.deviceId, any.pageId)?.also {
                startActivity(it)
            }
        } else if (any is Tile) {
            tileRouter.onTileOpened(any)

            // The template name and mode are only logged when the template is known; the id is
            // always logged.
            val template = getApp(this).getTilesModel().welteRa?.getTemplateById(any.templateId)
            if (template == null) {
                getApp(this).getAnalytics().logEvent("bl_view_devicedash") {
                    bundleOf("bl_template_id" to any.templateId)
                }
            } else {
                getApp(this).getAnalytics().logEvent("bl_view_devicedash") {
                    bundleOf(
                            "bl_template_id" to any.templateId,
                            "bl_template_name" to template.name,
                            "bl_template_mode" to template.mode.name
                    )
                }
            }

            // After logging, the tile is still handed to the superclass so the dashboard actually
            // opens.
            super.handleAction(any)
        } else {
            super.handleAction(any)
        }
    }

    override fun showInAppCampaignAlert(pushMessage: PushMessage) {
        super.showInAppCampaignAlert(pushMessage)
        // The unseen state is refreshed after each alert so the toolbar badge matches.
        lastSeenViewModel.refresh()
    }

    override fun showGenericAlert(pushMessage: PushMessage) {
        super.showGenericAlert(pushMessage)
        lastSeenViewModel.refresh()
    }

    override fun openProduct(productId: Int) {
        // A non-positive productId selects the tile list tab and opens the first tile, if any
        // exist.
        if (productId <= 0) {
            val appTab = shellViewModel.getTabs().find {
                it is TileListTab
            }
            appTab?.let {
                shellViewModel.getSelectedTab().o(it)
            }

            getApp(this).getTilesModel().welteRa?.tiles?.firstOrNull()?.also {
                handleAction(it)
            }
            return
        }

        // If the product has no template, nothing happens. If the template exists but no tile uses
        // it, the notifications tab is shown instead of a dashboard.
        getApp(this).getTilesModel().welteRa?.templates?.find { it.productId == productId }?.also {
            val tileTemplateId = it.id
            getApp(this).getTilesModel().welteRa?.tiles?.find {
                it.templateId == tileTemplateId
            }?.also {
                val appTab = shellViewModel.getTabs().find {
                    it is TileListTab
                }
                appTab?.let {
                    shellViewModel.getSelectedTab().o(it)
                }
                handleAction(it)
            } ?: run {
                val appTab = shellViewModel.getTabs().find {
                    it is NotificationListTab
                }

                appTab?.let {
                    shellViewModel.getSelectedTab().o(it)
                }
            }
        }
    }

    override fun onShellShown() {
        super.onShellShown()

        // Order matters: a pending push action or an unfinished tour takes over the shell, so
        // onShellReady and the notification prompt are skipped. Each has to be checked before
        // anything below runs.
        if (pushRouter.hasPendingAction()) {
            return
        }

        if (firstTimeExperienceHost.isPending(this, "tour")) {
            return
        }

        getApp(this).onShellReady()

        showPushAlertIfNeeded()
    }

    override fun addFragment(fragment: Fragment, tag: String) {
        // If the required drawable can't be loaded, the back stack is cleared first so the
        // placeholder replaces the container content rather than sitting above stale screens.
        if (checkResourceAvailable(this)) {
            super.addFragment(fragment, tag)
        } else {
            // Required resources can't be loaded, show a placeholder instead
            clearBackStack()

            val manager = supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(containerId, PlaceholderFragment())
            ft.commit()
        }
    }

    override fun closeScreen() {
        val fragment = supportFragmentManager.findFragmentByTag("Shell")
        // Only a fragment tagged "Shell" that is a ShellFragment is closed; in any other case the
        // call does nothing.
        if (fragment != null && fragment is ShellFragment) {
            fragment.closeTopScreen()
        }
    }

    override fun onPositiveConfirmed(id: Int) {
        super.onPositiveConfirmed(id)
        if (id == ResourceIds.logoutTitle) {
            // Logout goes ahead even if the device id can't be obtained; the failure path sends a
            // LogoutAction without a value so logout is never blocked.
            deviceIdProvider.requestDeviceId(
                    baseContext,
                    object : Listener {
                        override fun onResult(value: String) {
                            performAction(LogoutAction(value))
                        }

                        override fun onFailure(e: Exception) {
                            performAction(LogoutAction())
                        }
                    }
            )
        } else if (id == ResourceIds.settingsPrompt) {
            launchDeviceSettings()
        }
    }

    override fun onAddDeviceClick() {
        // Checks run in this order: guard, feature availability, templates, then provisioning. The
        // first three fall back to the default add flow.
        if (addDeviceGuard.intercept(this)) {
            return
        }

        if (!addDeviceFeature.isAvailable(getApp(this).getSession())) {
            super.addDevice()
            return
        }

        val templates = getApp(this).getTilesModel().welteRa?.templates
        if (templates.isNullOrEmpty()) {
            super.addDevice()
            return
        }

        // A null provision type is read as BOTH. DYNAMIC allows only Wi-Fi and STATIC allows only
        // QR.
        val level = shellViewModel.getProvisionType().value ?: ProvisionType.BOTH
        var options = emptyArray<OptionsSheet.Option>()
        val adaAvailable = wifiProvisioning.isSupported() && (level == ProvisionType.BOTH || level == ProvisionType.DYNAMIC)
        val gsmAvailable = staticProvisioning.isSupported() && (level == ProvisionType.BOTH || level == ProvisionType.STATIC)
        // With neither Wi-Fi nor QR available, the sheet would hold only the manual option, so
        // manual creation starts directly.
        if (!adaAvailable && !gsmAvailable) {
            exploreBannerHelper.launch()
            return
        }

        if (adaAvailable) {
            options = options + OptionsSheet.Option.builder(10, OptionIds.wifi)
                    .title(ResourceIds.wifiOptionTitle)
                    .description(ResourceIds.wifiOptionDescription)
                    .iconPosition(1)
                    .icon(ResourceIds.wifiOptionIcon)
                    .build()
        }

        if (gsmAvailable) {
            options = options + OptionsSheet.Option.builder(10, OptionIds.qr)
                    .title(ResourceIds.qrOptionTitle)
                    .description(ResourceIds.qrOptionDescription)
                    .iconPosition(1)
                    .icon(ResourceIds.qrOptionIcon)
                    .build()
        }

        // Manual creation is always offered, and always last.
        options = options + OptionsSheet.Option.builder(10, OptionIds.manual)
                .title(ResourceIds.manualOptionTitle)
                .description(ResourceIds.manualOptionDescription)
                .iconPosition(1)
                .icon(ResourceIds.manualOptionIcon)
                .build()

        OptionsSheet.newInstance(ResourceIds.addDeviceTitle, *options)
                .show(supportFragmentManager, "deviceCreate")
    }

    override fun onOptionSelected(tag: String?, id: Int) {
        super.onOptionSelected(tag, id)
        if (id == OptionIds.quickStart) {
            getApp(this).getAnalytics().logEvent("bl_tap_add_device") {
                bundleOf("bl_selection" to "quick_start")
            }

            firstTimeExperienceHost.start(this, "quick_add")
        } else if (id == OptionIds.manual) {
            getApp(this).getAnalytics().logEvent("bl_tap_add_device") {
                bundleOf("bl_selection" to "manually")
            }

            exploreBannerHelper.launch()
        } else if (id == OptionIds.wifi) {
            getApp(this).getAnalytics().logEvent("bl_tap_add_device") {
                bundleOf("bl_selection" to "wifi")
            }
        } else if (id == OptionIds.qr) {
            getApp(this).getAnalytics().logEvent("bl_tap_add_device") {
                bundleOf("bl_selection" to "qr")
            }
        }
    }

    /**
     * Completing the tour chains into quick_add, and completing quick_add opens tile selection, so
     * the two experiences always run in that order.
     */
    override fun onExperienceCompleted(type: String) {
        when (type) {
            "tour" -> {
                firstTimeExperienceHost.start(this, "quick_add")
            }
            "quick_add" -> tileSelectionHelper.launch()
        }
    }

    override fun onClientInvite(id: Long, visibility: Int) {
        pushRouter.onClientInvite(id, visibility)
    }

    override fun onDevicesError(error: String?) {
        // Device errors always show a dialog, using the default message when none is given.
        // Automation errors below show nothing when the message is null.
        val errorMessage = error ?: getString(ResourceIds.defaultErrorMessage)
        MessageDialogFragment2.createWithTitleAndMessage(-1, errorMessage)
                .show(supportFragmentManager, "error")
    }

    override fun onOpenDeviceList() {
        intentProvider.getDeviceListIntent(this)?.also {
            startActivity(it)
        }
    }

    override fun onOpenAutomations() {
        intentProvider.getAutomationsIntent(this)?.also {
            startActivity(it)
        }
    }

    override fun onAutomationError(error: String?) {
        error?.also {
            MessageDialogFragment2.createWithTitleAndMessage(-1, error)
                    .show(supportFragmentManager, "error")
        }
    }

    override fun onAutomationRequest(templateId: Int, entityId: Int) {
        pushRouter.onAutomationRequest(templateId, entityId)
        lastSeenViewModel.refresh()
    }

    override fun attachHeader(fragment: Fragment, appBarLayout: HeaderLayout) {
        // The header is only added for a named, non-main organization. It is inserted at index 1,
        // directly after the first child of the app bar.
        val state = shellViewModel.getOrganizationState().value ?: return

        if (state.isMainOrganization || state.organizationName.isEmpty()) {
            return
        }

        val header = OrganizationHeaderBinding.inflate(layoutInflater)
        header.title.text = state.organizationName

        appBarLayout.addView(header.root, 1)
    }

    override fun onExperienceDismissed(type: String) {
    }

    override fun openNotifications() {
        val appTab = shellViewModel.getTabs().find {
            it is NotificationListTab
        }

        appTab?.let {
            shellViewModel.getSelectedTab().o(it)
        }
    }

    override fun onStop2() {
        getApp(this).getAnalytics().logEvent("bl_tap_on_explore_bp") {
            val templates = getApp(this).getTilesModel().welteRa?.templates
            // Existing templates mean the empty screen is the no-tiles one. The plan may be null
            // and is logged as such.
            val screenName = if (templates != null && !templates.isEmpty()) {
                "empty_no_tiles"
            } else {
                "empty_no_templates"
            }

            val plan = getApp(this).getSession().organization?.plan?.type?.toString()
            bundleOf(
                    "bl_screen_name" to screenName,
                    "bl_plan" to plan
            )
        }
        intentProvider.getBlueprintsIntent(this)?.also {
            startActivity(it)
        }
    }

    /**
     * Both this method and finishActivity drop the session and return to the unauthenticated
     * state.
     */
    override fun onConnected() {
        getApp(this).clearSession()
        shellViewModel.setScreenState(ShellScreenState.NotAuthenticated)
    }

    override fun finishActivity() {
        getApp(this).clearSession()
        shellViewModel.setScreenState(ShellScreenState.NotAuthenticated)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null result means no organization was picked, and the current one stays.
        switchOrganizationResultLauncher.register(this) {
            if (it == null) return@register

            shellViewModel.switchOrganization(it, true)
        }

        // Only onCreate passes savedInstanceState to the invite controller; onNewIntent calls it
        // without it.
        activityRouter.handleIntent(intent, savedInstanceState)

        tileRouter.handleIntent(intent) {
            AppState.getInstance().onIntentHandled(it)
        }

        pushRouter.handleIntent(intent) {
            AppState.getInstance().onIntentHandled(it)
        }

        lastSeenViewModel.getUnseenState().observe(this) {
            // When the badge is disabled, its visibility is left untouched.
            if (shellViewModel.isBadgeEnabled()) {
                if (it) {
                    toolbar?.showBadge()
                } else {
                    toolbar?.hideBadge()
                }
            }
        }

        shellViewModel.start()

        shellViewModel.getOrganizationState().observe(this) { state ->
            if (state is OrganizationState.Switched) {
                // The coroutine is tied to lifecycleScope, so the delayed snackbar is dropped if
                // the activity is destroyed during the 300 ms pause.
                lifecycleScope.launch {
                    // Short pause before telling the user about the switch
                    delay(300)

                    MaterialSnackbars.makeWithAction(
                            binding.root,
                            getString(ResourceIds.switchedOrganizationMessage, state.orgName),
                            ResourceIds.switchOrganizationIcon,
                            2,
                            getString(ResourceIds.switchBackAction)
                    ) {
                        // The back stack is cleared before switching back to prevOrgId, so no
                        // screens from the current organization remain.
                        clearBackStack()
                        shellViewModel.switchOrganization(state.prevOrgId, true)
                    }.W(0).show()
                }
            }
        }

        shellViewModel.getScreenState().observe(this) {
            // Last-seen tracking runs only while the shell is shown. The isTracking checks keep
            // repeated emissions from starting or stopping it twice.
            if (it is ShellScreenState.Shell) {
                if (!lastSeenViewModel.isTracking()) {
                    lastSeenViewModel.startTracking()
                }
            } else {
                if (lastSeenViewModel.isTracking()) {
                    lastSeenViewModel.stopTracking()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        activityRouter.handleIntent(intent)

        tileRouter.handleIntent(intent) {
            AppState.getInstance().onIntentHandled(it)
        }

        pushRouter.handleIntent(intent) {
            AppState.getInstance().onIntentHandled(it)
        }
    }

    override fun onDeviceAction(id: Int, productId: Int?, visibility: Int) {
        pushRouter.onDeviceAction(id, productId, visibility)
        lastSeenViewModel.refresh()
    }

    override fun onAllowNotifications() {
        when {
            // On API 33 and above notifications need the runtime permission. On API 26 to 32 the
            // app notification settings screen is opened instead. Below API 26 nothing happens.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> pushNotificationHelper.requestPermission()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, baseContext.packageName)
                }

                startActivity(intent)
            }
        }
    }

    override fun onPushError(packageName: String?) {
        // Show message on error
        MessageDialogFragment2.createWithMessageRes(-1, ResourceIds.pushErrorMessage)
                .show(supportFragmentManager, "error")
    }

    override fun addDevice() {
        // The sheet is only shown if quick start or manual creation can be offered; otherwise the
        // default flow runs. Because one of them is always added, the sheet is never empty.
        val showTour = shellViewModel.isQuickStartAvailable() && firstTimeExperienceHost.isPending(this, "quick_add")
        val showManual = if (addDeviceFeature.isAvailable(getApp(this).getSession())) {
            val templates = getApp(this).getTilesModel().welteRa?.templates
            !templates.isNullOrEmpty()
        } else {
            false
        }

        if (!showTour && !showManual) {
            super.addDevice()
        } else {
            // The guard is only consulted once the sheet is about to be shown; the default flow
            // above bypasses it.
            if (addDeviceGuard.intercept(this)) {
                return
            }

            val level = shellViewModel.getProvisionType().value ?: ProvisionType.BOTH
            var options = emptyArray<OptionsSheet.Option>()
            val adaAvailable = wifiProvisioning.isSupported() && (level == ProvisionType.BOTH || level == ProvisionType.DYNAMIC)
            val gsmAvailable = staticProvisioning.isSupported() && (level == ProvisionType.BOTH || level == ProvisionType.STATIC)
            if (adaAvailable) {
                options = options + OptionsSheet.Option.builder(10, OptionIds.wifi)
                        .title(ResourceIds.wifiOptionTitle)
                        .description(ResourceIds.wifiOptionDescription)
                        .iconPosition(1)
                        .icon(ResourceIds.wifiOptionIcon)
                        .build()
            }

            if (gsmAvailable) {
                options = options + OptionsSheet.Option.builder(10, OptionIds.qr)
                        .title(ResourceIds.qrOptionTitle)
                        .description(ResourceIds.qrOptionDescription)
                        .iconPosition(1)
                        .icon(ResourceIds.qrOptionIcon)
                        .build()
            }

            if (showTour) {
                options = options + OptionsSheet.Option.builder(10, OptionIds.quickStart)
                        .title(ResourceIds.quickStartOptionTitle)
                        .description(ResourceIds.quickStartOptionDescription)
                        .iconPosition(1)
                        .icon(ResourceIds.quickStartOptionIcon)
                        .build()
            }

            if (showManual) {
                options = options + OptionsSheet.Option.builder(10, OptionIds.manual)
                        .title(ResourceIds.manualOptionTitle)
                        .description(ResourceIds.manualOptionDescription)
                        .iconPosition(1)
                        .icon(ResourceIds.manualOptionIcon)
                        .build()
            }

            OptionsSheet.newInstance(ResourceIds.addDeviceTitle, *options)
                    .show(supportFragmentManager, "deviceCreate")
        }
    }

    private fun launchDeviceSettings() {
        intentProvider.getSettingsIntent(this)?.also {
            settingsResultLauncher.launch(it)
        }
    }

    private fun showLogoutDialog() {
        ConfirmDialogFragment.newInstance(ResourceIds.logoutTitle, ResourceIds.logoutMessage).show(
                supportFragmentManager,
                "logout"
        )
    }

    private fun showPushAlertIfNeeded(): Boolean {
        if (pushNotificationHelper.isGranted()) {
            return false
        }

        // True lets the alert show, and true is also used when the key or the preferences are
        // missing. It is written as false before the dialog opens, so the alert appears at most
        // once.
        val shown = AppPreferences.getPrefs()?.getBoolean("push_alert_shown", true) ?: true

        if (!shown) {
            return false
        }

        // The prompt is only worth showing if there are tiles or the organization has a product
        // with content events; otherwise there is nothing to be notified about.
        val hasTiles = !getApp(this).getTilesModel().welteRa?.tiles.isNullOrEmpty()
        val hasMessagesTemplate = getApp(this).getSession().organization?.hasProductWithContentEvent() ?: false
        if (!hasTiles && !hasMessagesTemplate) {
            return false
        }

        AppPreferences.getPrefs()?.edit(commit = false) {
            putBoolean("push_alert_shown", false)
        }

        AllowNotificationDialogFragment().show(supportFragmentManager, "push")
        return true
    }

    private fun onEmptyResult(result: ActivityResult) {
        // no op
    }

    private fun handleAuthResult(activityResult: ActivityResult) {
        // Result code 2 is treated like a lost connection: the session is cleared. RESULT_OK
        // reloads the shell from the Loading state, and any other code is ignored.
        if (activityResult.resultCode == 2) {
            onConnected()
        } else if (activityResult.resultCode == Activity.RESULT_OK) {
            shellViewModel.updateScreenState(ShellScreenState.Loading)
            reloadShell()
        }
    }

    private fun handleOrgSwitchResult(activityResult: ActivityResult) {
        // A missing or -1 orgId falls back to the account's organization. If there is no account
        // either, -1 is passed on as is.
        val orgId = activityResult.data?.getIntExtra("orgId", -1) ?: -1

        shellViewModel.switchOrganization(if (orgId != -1) {
            orgId
        } else {
            getApp(this).getSession().account?.orgId ?: -1
        }, false)
        shellViewModel.refreshOrganizations()
    }

    companion object {
        /**
         * Any Throwable, including a missing resource, counts as unavailable, so this check never
         * propagates an exception.
         */
        private fun checkResourceAvailable(context: Context): Boolean {
            return try {
                val drawable = ResourcesCompat.getDrawable(context.resources, IconResIds.resId, null)
                drawable != null
            } catch (e: Throwable) {
                false
            }
        }
    }
}
