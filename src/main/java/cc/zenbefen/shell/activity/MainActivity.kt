/*
 * The activity hosts the app's main shell. It turns navigation items, notification dialog
 * callbacks, push and deep-link intents and tile shortcuts into tabs, dialogs and launched
 * activities, using the shellViewModel, intentProvider and launchers of MainActivityBase. The
 * activity result launchers and helper registrations are created as field initializers, so they
 * are registered before the activity reaches STARTED, which the AndroidX result API requires.
 * onCreate attaches the organization-switch callback, gives the starting intent to the three
 * routers and observes view model state; onNewIntent repeats that routing for later intents. The
 * add-device flows build an OptionsSheet from launcher availability and the provisioning type, and
 * the user's choice returns through onOptionSelected.
 */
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
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.misc.DeviceIdListener
import cc.zenbefen.model.additional.LogoutAction
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.additional.InviteClientAction
import cc.zenbefen.model.additional.OrganizationState
import cc.zenbefen.model.additional.PushMessage
import cc.zenbefen.model.core.business.Client
import cc.zenbefen.model.core.enums.ProvisionType
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.shell.viewmodel.LastSeenViewModel
import cc.zenbefen.theme.header.HeaderFragmentListener
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.material.ZenbefenMaterialToolbar
import cc.zenbefen.theme.material.ZenbefenSnackbar
import app.prefs.AppPreferences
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
import com.zenbefen.android.interfaces.fte.OnFirstTimeExperienceActionListener
import placeholder.PlaceholderFragment
import app.permission2.NotificationPermissionHelper
import app.permission2.getApp
import app.misc.hasPermission
import cc.zenbefen.model.core.permissions.Permission
import app.device.state.BlockingPolicy
import app.device.state.TermsPolicy
import app.resources5.ResourceIds

/**
 * The activity implements the listener interfaces of the notification dialogs, the push handler,
 * the first-time experience and the app bar header, so those fragments and helpers call back into
 * it directly.
 */
class MainActivity : MainActivityBase(),
        NotificationDialogFragment.OnDeviceNotificationActionListener,
        NotificationDialogFragment.OnClientInviteNotificationActionListener,
        NotificationDialogFragment.OnAutomationNotificationActionListener,
        NotificationDialogFragment.OnInAppCampaignActionListener,
        PushHandler.PushErrorListener,
        OnFirstTimeExperienceActionListener,
        AllowNotificationDialogFragment.OnAllowNotificationDialogListener,
        FragmentLifecycleListener,
        HeaderFragmentListener {
    private var toolbar: ZenbefenMaterialToolbar? = null

    /**
     * The routers are built lazily around this activity. Their first use is in onCreate, after
     * super.onCreate has run.
     */
    private val activityRouter by lazy { ClientInviteController(this) }
    private val tileRouter by lazy { DeviceTileShortcuts(this) }
    private val pushRouter by lazy { PushHandler(this) }

    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes. It tracks
     * unseen events for the toolbar badge.
     */
    private val lastSeenViewModel: LastSeenViewModel by viewModels()

    /**
     * Supplies the token that is sent with the logout action in onPositiveConfirmed.
     */
    @Inject
    lateinit var deviceIdProvider: BlockingPolicy

    /**
     * Runs the onboarding steps keyed "quick_add" and "tour". Where showOnce returns true, callers
     * stop their own follow-up work.
     */
    @Inject
    lateinit var firstTimeExperienceHost: CachedModelFactory

    /**
     * Given a callback in onCreate that switches to the organization id it reports. Navigation
     * item type 3 calls its detach().
     */
    @Inject
    lateinit var switchOrganizationResultLauncher: TermsPolicy

    /**
     * The settings screen's result goes to handleAuthResult. Result code 2 logs out, and RESULT_OK
     * reconnects.
     */
    private val settingsResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            activityResultRegistry
    ) {
        handleAuthResult(it)
    }

    /**
     * The add-device screen's result is ignored.
     */
    private val addDeviceLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            activityResultRegistry
    ) {
        onEmptyResult(it)
    }

    /**
     * The client screen's result goes to handleOrgSwitchResult, which switches to the organization
     * id it returns.
     */
    private val clientInviteLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            activityResultRegistry
    ) {
        handleOrgSwitchResult(it)
    }

    /**
     * The tile id this launcher reports is opened with showTile. register(this) runs during
     * construction, like the result launchers above.
     */
    private val tileSelectionHelper = QuickStartLauncher {
        showTile(it)
    }.also {
        it.register(this)
    }

    /**
     * Both callbacks are empty, so granting or denying the notification permission here causes no
     * follow-up in this activity.
     */
    private val pushNotificationHelper = NotificationPermissionHelper({}, {}).also {
        it.attachActivity(this)
    }

    /**
     * A null or non-positive id is dropped. For example, 0 does nothing, while 42 opens tile 42
     * and shows the device-added snackbar.
     */
    private val exploreBannerHelper = ManualCreateLauncher { tileId ->
        tileId?.let {
            if (it <= 0) {
                return@let
            }

            showTile(it)
            ZenbefenSnackbar.makeSuccess(binding.root, ResourceIds.deviceAddedMessage).show()
        }
    }.also {
        it.register(this)
    }

    override fun onInAppCampaignButtonLink(url: String) {
        WebViewActivity.openUrl(this, url)
    }

    /**
     * shellViewModel.singleTab chooses the home fragment. closeScreen only recognises
     * ShellFragment, so it has no effect on ShellFragment2.
     */
    override fun createHomeFragment(): Fragment {
        return if (shellViewModel.singleTab) {
            ShellFragment2()
        } else {
            ShellFragment()
        }
    }

    /**
     * When the quick_add onboarding is shown, tile selection is left to onCallToActionClose, which
     * launches it once that step closes.
     */
    override fun onDataLoaded() {
        if (firstTimeExperienceHost.showOnce(this, "quick_add")) {
            return
        }
        tileSelectionHelper.launch()
    }

    /**
     * Dispatches on the runtime type of the argument. For NavigationItem, the type codes map to
     * screens, and an intent getter that returns null makes the item do nothing. Tile and any
     * unmatched type also reach super.handleAction.
     */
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
                3 -> switchOrganizationResultLauncher.detach()
                4 -> intentProvider.getIntegrationsIntent(this)?.also {
                    startActivity(it)
                }
                5 -> intentProvider.getStatsIntent(this)?.also {
                    startActivity(it)
                }
                6 -> showLogoutDialog()
                7 -> {
                    // Type 7 only acts on a WebUrlNavigationMenuItem. Its explicit title wins over
                    // titleResId.
                    if (any is WebUrlNavigationMenuItem) {
                        val url = any.url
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
            shellFragmentFactory.createSecondaryFragment()?.also {
                showFragmentInSidePanel(it, tag = "ClientInvite")
            }
        } else if (any is Client) {
            // The flag is set before launch so the view model knows a switch was requested while
            // the client screen is open. The result comes back in handleOrgSwitchResult.
            intentProvider.getClientIntent(baseContext, any, getApp().accountRepository.getSelectedOrganizationId())?.also {
                shellViewModel.organizationSwitchRequested = true
                clientInviteLauncher.launch(it)
            }
        } else if (any is TilePage) {
            intentProvider.getTilePageIntent(this, any.tile.deviceId, any.pageId)?.also {
                startActivity(it)
            }
        } else if (any is Tile) {
            // The tile is recorded as a shortcut before the base class opens it. The analytics
            // bundle is built lazily and carries the template name and mode only when the template
            // id resolves.
            tileRouter.addTileShortcut(any)

            val template = getApp().dashboardRepository.welteRa?.getTemplateById(any.templateId)
            if (template == null) {
                getApp().analyticsHandler.logEventLazy("bl_view_devicedash") {
                    bundleOf("bl_template_id" to any.templateId)
                }
            } else {
                getApp().analyticsHandler.logEventLazy("bl_view_devicedash") {
                    bundleOf(
                            "bl_template_id" to any.templateId,
                            "bl_template_name" to template.name,
                            "bl_template_mode" to template.mode.name
                    )
                }
            }

            super.handleAction(any)
        } else {
            super.handleAction(any)
        }
    }

    /**
     * Both alert overrides refresh the last-seen state after the base alert, so the toolbar badge
     * follows the newly shown message.
     */
    override fun showInAppCampaignAlert(pushMessage: PushMessage) {
        super.showInAppCampaignAlert(pushMessage)
        lastSeenViewModel.refreshLastSeen()
    }

    override fun showGenericAlert(pushMessage: PushMessage) {
        super.showGenericAlert(pushMessage)
        lastSeenViewModel.refreshLastSeen()
    }

    /**
     * A productId of 0 or less opens the tile list tab and the first tile, if either exists.
     * Otherwise the template with that productId is found, then the first tile using that
     * template. For example, product 7 gives template 3, and a tile with templateId 3 is opened in
     * the tile list tab. Without such a tile the notification tab is selected instead, and without
     * a matching template nothing happens.
     */
    override fun onInAppCampaignDetails(productId: Int) {
        if (productId <= 0) {
            val appTab = shellViewModel.tabs.find {
                it is TileListTab
            }
            appTab?.let {
                shellViewModel.tabState.value = it
            }

            getApp().dashboardRepository.welteRa?.tiles?.firstOrNull()?.also {
                handleAction(it)
            }
            return
        }

        getApp().dashboardRepository.welteRa?.templates?.find { it.productId == productId }?.also {
            val tileTemplateId = it.id
            getApp().dashboardRepository.welteRa?.tiles?.find {
                it.templateId == tileTemplateId
            }?.also {
                val appTab = shellViewModel.tabs.find {
                    it is TileListTab
                }
                appTab?.let {
                    shellViewModel.tabState.value = it
                }
                handleAction(it)
            } ?: run {
                val appTab = shellViewModel.tabs.find {
                    it is NotificationListTab
                }

                appTab?.let {
                    shellViewModel.tabState.value = it
                }
            }
        }
    }

    override fun onShellShown() {
        super.onShellShown()
        // On a cold start the service signs in before the tile listeners listen: no login answer
        // comes to them, so the tiles are asked for. Their answer opens the tile.
        if (intent.action == "cc.zenbefen.ACTION_OPEN_TILE") sendAction(GetWelteRaAction(false))

        // A push intent that the router consumes ends the method here. The tour, the ready flag
        // and the permission alert then wait for a later showing.
        if (pushRouter.handleIntent()) {
            return
        }

        // shouldShow is checked first, so showOnce is only asked when the tour is due. If it
        // shows, the tour's close callback continues the flow.
        if (firstTimeExperienceHost.shouldShow(this, "tour") && firstTimeExperienceHost.showOnce(this, "tour")) {
            return
        }

        // The app is only marked ready when neither a push intent nor the tour took over this
        // showing.
        getApp().ready = true

        showPushAlertIfNeeded()
    }

    override fun addFragment(fragment: Fragment, tag: String) {
        // The check loads one drawable. On failure the whole back stack is popped before the
        // placeholder replaces the main container, so no earlier screen is left under it.
        if (checkResourceAvailable(this)) {
            super.addFragment(fragment, tag)
        } else {
            // Required resources can't be loaded, show a placeholder instead
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            val manager = supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(mainContainerId, PlaceholderFragment())
            ft.commit()
        }
    }

    override fun closeScreen() {
        // Acts only on a fragment tagged "Shell" that is a ShellFragment. Otherwise the call is
        // ignored.
        val fragment = supportFragmentManager.findFragmentByTag("Shell")
        if (fragment != null && fragment is ShellFragment) {
            fragment.closeSecondary()
        }
    }

    /**
     * The logout confirmation is recognised by ResourceIds.logoutTitle, the id given to its dialog
     * in showLogoutDialog.
     */
    override fun onPositiveConfirmed(id: Int) {
        super.onPositiveConfirmed(id)
        if (id == ResourceIds.logoutTitle) {
            // Logout goes ahead either way: with the token when getToken succeeds, and without it
            // when getToken fails.
            deviceIdProvider.getToken(
                    baseContext,
                    false,
                    object : DeviceIdListener {
                        override fun onSuccess(value: String) {
                            sendAction(cc.zenbefen.client.protocol.action.LogoutAction(value))
                        }

                        override fun onFailure(e: Exception?) {
                            sendAction(cc.zenbefen.client.protocol.action.LogoutAction())
                        }
                    }
            )
        } else if (id == ResourceIds.settingsPrompt) {
            launchDeviceSettings()
        }
    }

    /**
     * Gates run in order: the device list interceptor, then the create permission, then a
     * non-empty template list. Either missing condition falls back to showAddDeviceDialog.
     */
    override fun onReset() {
        if (deviceListInterceptor.shouldShow(this)) {
            return
        }

        if (!getApp().accountRepository.role.hasPermission(Permission.ORG_DEVICES_CREATE)) {
            showAddDeviceDialog()
            return
        }

        val templates = getApp().dashboardRepository.welteRa?.templates
        if (templates.isNullOrEmpty()) {
            showAddDeviceDialog()
            return
        }

        // A null provisioning type counts as BOTH. Wi-Fi needs the provisioning launcher and BOTH
        // or DYNAMIC, and QR needs the claim launcher and BOTH or STATIC. For example, STATIC with
        // both launchers enabled offers QR and manual.
        val level = shellViewModel.provTypeState.value ?: ProvisionType.BOTH
        var options = emptyArray<OptionsSheet.Option>()
        val adaAvailable = provisioningResultLauncher.isEnabled && (level == ProvisionType.BOTH || level == ProvisionType.DYNAMIC)
        val gsmAvailable = claimResultLauncher.isEnabled && (level == ProvisionType.BOTH || level == ProvisionType.STATIC)
        // With neither Wi-Fi nor QR available, the sheet is skipped and manual creation starts
        // directly, because manual would be its only entry.
        if (!adaAvailable && !gsmAvailable) {
            exploreBannerHelper.launch()
            return
        }

        if (adaAvailable) {
            options = options + OptionsSheet.Option.newBuilderWithSizes(10, OptionIds.wifi)
                    .setTitleRes(ResourceIds.wifiOptionTitle)
                    .setSubtitleRes(ResourceIds.wifiOptionDescription)
                    .setStartIconColor(1)
                    .setStartIconRes(ResourceIds.wifiOptionIcon)
                    .build()
        }

        if (gsmAvailable) {
            options = options + OptionsSheet.Option.newBuilderWithSizes(10, OptionIds.qr)
                    .setTitleRes(ResourceIds.qrOptionTitle)
                    .setSubtitleRes(ResourceIds.qrOptionDescription)
                    .setStartIconColor(1)
                    .setStartIconRes(ResourceIds.qrOptionIcon)
                    .build()
        }

        // Manual is always the last entry, so the sheet has one to three options.
        options = options + OptionsSheet.Option.newBuilderWithSizes(10, OptionIds.manual)
                .setTitleRes(ResourceIds.manualOptionTitle)
                .setSubtitleRes(ResourceIds.manualOptionDescription)
                .setStartIconColor(1)
                .setStartIconRes(ResourceIds.manualOptionIcon)
                .build()

        OptionsSheet.newInstanceWithTitleRes(ResourceIds.addDeviceTitle, options)
                .show(supportFragmentManager, "deviceCreate")
    }

    /**
     * Every choice is logged with its selection name. Quick start opens the quick_add onboarding
     * and manual starts manual creation, while this override only logs for Wi-Fi and QR.
     */
    override fun onOptionSelected(tag: String?, id: Int) {
        super.onOptionSelected(tag, id)
        if (id == OptionIds.quickStart) {
            getApp().analyticsHandler.logEventLazy("bl_tap_add_device") {
                bundleOf("bl_selection" to "quick_start")
            }

            firstTimeExperienceHost.show(this, "quick_add")
        } else if (id == OptionIds.manual) {
            getApp().analyticsHandler.logEventLazy("bl_tap_add_device") {
                bundleOf("bl_selection" to "manually")
            }

            exploreBannerHelper.launch()
        } else if (id == OptionIds.wifi) {
            getApp().analyticsHandler.logEventLazy("bl_tap_add_device") {
                bundleOf("bl_selection" to "wifi")
            }
        } else if (id == OptionIds.qr) {
            getApp().analyticsHandler.logEventLazy("bl_tap_add_device") {
                bundleOf("bl_selection" to "qr")
            }
        }
    }

    /**
     * Closing the tour chains into the quick_add step, and closing quick_add starts tile
     * selection. Any other type is ignored.
     */
    override fun onCallToActionClose(type: String) {
        when (type) {
            "tour" -> {
                firstTimeExperienceHost.show(this, "quick_add")
            }
            "quick_add" -> tileSelectionHelper.launch()
        }
    }

    override fun onClientInviteAction(id: Long, orgId: Int) {
        pushRouter.onClientInviteAction(id, orgId)
    }

    /**
     * A null error falls back to the default message. The -1 passed as the title is given to the
     * dialog factory as is.
     */
    override fun onDevicesError(error: String?) {
        val errorMessage = error ?: getString(ResourceIds.defaultErrorMessage)
        MessageDialogFragment2.createWithTitleAndMessage(-1, errorMessage)
                .show(supportFragmentManager, "error")
    }

    fun onOpenDeviceList() {
        intentProvider.getDeviceListIntent(this)?.also {
            startActivity(it)
        }
    }

    fun onOpenAutomations() {
        intentProvider.getAutomationsIntent(this)?.also {
            startActivity(it)
        }
    }

    /**
     * Unlike onDevicesError, a null error shows nothing.
     */
    override fun onAutomationError(error: String?) {
        error?.also {
            MessageDialogFragment2.createWithTitleAndMessage(-1, error)
                    .show(supportFragmentManager, "error")
        }
    }

    /**
     * Device, automation and client-invite actions are all handed to the push router. The first
     * two then refresh the last-seen state.
     */
    override fun onAutomationAction(automationId: Int, orgId: Int) {
        pushRouter.onAutomationAction(automationId, orgId)
        lastSeenViewModel.refreshLastSeen()
    }

    override fun attachHeader(fragment: Fragment, appBarLayout: AppBarHeader) {
        // The header is added only for an organization other than the main one that has a
        // non-empty name. It is inserted at index 1 of the app bar layout.
        val state = shellViewModel.organizationState.value ?: return

        if (state.isMainOrganization || state.organizationName.isEmpty()) {
            return
        }

        val header = OrganizationHeaderBinding.inflate(layoutInflater)
        header.title.text = state.organizationName

        appBarLayout.addView(header.root, 1)
    }

    override fun onCancelAction(type: String) {
    }

    override fun onInAppCampaignDismiss() {
        lastSeenViewModel.refreshLastSeen()
    }

    /**
     * The developer mode step of the device list's onboarding opens the template list, as the
     * device list's developer-mode action does.
     */
    override fun onStart2() {
        intentProvider.createIntent(this)?.also {
            startActivity(it)
        }
    }

    override fun onRefresh() {
        lastSeenViewModel.refreshLastSeen()
    }

    /**
     * A notification or shortcut of another organization than the selected one switches to it
     * first.
     */
    private fun switchToIntentOrganization(orgId: Int) {
        // Ids of 0 or less and the already selected id are ignored. For example, with organization
        // 5 selected, id 8 switches and id 5 does nothing. The false argument differs from the
        // true used by the result launcher callback and the switch-back action.
        if (orgId > 0 && orgId != getApp().accountRepository.getSelectedOrganizationId()) {
            shellViewModel.switchOrganization(orgId, false)
        }
    }

    /**
     * Does nothing when there is no notification tab.
     */
    fun openNotifications() {
        val appTab = shellViewModel.tabs.find {
            it is NotificationListTab
        }

        appTab?.let {
            shellViewModel.tabState.value = it
        }
    }

    override fun onStop2() {
        // The analytics bundle is built lazily. A non-empty template list reports
        // "empty_no_tiles", and a null or empty one reports "empty_no_templates". The plan may be
        // null.
        getApp().analyticsHandler.logEventLazy("bl_tap_on_explore_bp") {
            val templates = getApp().dashboardRepository.welteRa?.templates
            val screenName = if (templates != null && !templates.isEmpty()) {
                "empty_no_tiles"
            } else {
                "empty_no_templates"
            }

            val plan = getApp().accountRepository.organization?.plan?.type?.toString()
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
     * handleAuthResult calls this for result code 2. It does the same as finishActivity: log out
     * and move the shell to NotAuthenticated.
     */
    override fun onConnected() {
        getApp().logout()
        shellViewModel.setState(ShellScreenState.NotAuthenticated)
    }

    override fun finishActivity() {
        getApp().logout()
        shellViewModel.setState(ShellScreenState.NotAuthenticated)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first, so the base class state used below is in place.
        super.onCreate(savedInstanceState)

        // A null organization id from the launcher is ignored.
        switchOrganizationResultLauncher.attach(this) { orgId: Int? ->
            if (orgId == null) return@attach

            shellViewModel.switchOrganization(orgId, true)
        }

        // The deep link handler also receives savedInstanceState here; onNewIntent calls it
        // without one.
        activityRouter.handleDeepLink(intent, savedInstanceState)

        // The tile and push routers get switchToIntentOrganization, so an intent for another
        // organization can switch to it first.
        tileRouter.handleOpenTileIntent(intent, ::switchToIntentOrganization)

        pushRouter.handleNotificationIntent(intent, ::switchToIntentOrganization)

        // The badge follows hasNewEvents, except while the forced one-tile UI is on, when the icon
        // is left unchanged.
        lastSeenViewModel.hasNewEvents.observe(this) {
            if (!shellViewModel.tileListSettings.forcedOneTileUiOn) {
                if (it) {
                    toolbar?.setBackNavigationIconWithBadge()
                } else {
                    toolbar?.setBackNavigationIcon()
                }
            }
        }

        shellViewModel.updatePartnerTabFlag()

        // Only a Switched state shows the snackbar. lifecycleScope cancels the delayed snackbar if
        // the activity is destroyed.
        shellViewModel.organizationState.observe(this) { state ->
            if (state is OrganizationState.Switched) {
                lifecycleScope.launch {
                    // Short pause before telling the user about the switch
                    delay(300)

                    ZenbefenSnackbar.makeWithTextAndAction(
                            binding.root,
                            getString(ResourceIds.switchedOrganizationMessage, state.orgName),
                            ResourceIds.switchOrganizationIcon,
                            2,
                            getString(ResourceIds.switchBackAction)
                    ) {
                        // Switching back pops the whole back stack before returning to prevOrgId,
                        // so no screen of the other organization stays open.
                        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        shellViewModel.switchOrganization(state.prevOrgId, true)
                    }.setDuration(0).show()
                }
            }
        }

        // Last-seen tracking runs only while the shell is shown. The isVisible checks keep resume
        // and pause from running twice in a row.
        shellViewModel.screenState.observe(this) {
            if (it is ShellScreenState.Shell) {
                if (!lastSeenViewModel.isVisible()) {
                    lastSeenViewModel.resume()
                }
            } else {
                if (lastSeenViewModel.isVisible()) {
                    lastSeenViewModel.pause()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The push handler and the tile listeners act on the activity's intent: the new one.
        setIntent(intent)

        activityRouter.handleDeepLink(intent)

        tileRouter.handleOpenTileIntent(intent, ::switchToIntentOrganization)

        pushRouter.handleNotificationIntent(intent, ::switchToIntentOrganization)

        // Without an organization switch the shown shell is not shown again: act now. The tiles'
        // response opens the tile.
        if (shellViewModel.screenState.value is ShellScreenState.Shell) {
            // The push router and the tile request now read the intent just set, not the one the
            // activity started with.
            if (intent.action == "cc.zenbefen.ACTION_OPEN_TILE") {
                sendAction(GetWelteRaAction(false))
            }
            pushRouter.handleIntent()
        }
    }

    override fun onDeviceAction(deviceId: Int, pageId: Int?, orgId: Int) {
        pushRouter.onDeviceAction(deviceId, pageId, orgId)
        lastSeenViewModel.refreshLastSeen()
    }

    override fun onAllowNotificationClicked() {
        when {
            // On Android 13 and later the runtime permission is requested. On 8 to 12 the app's
            // notification settings open. Below 8 nothing happens.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> pushNotificationHelper.checkNotificationPermission()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, baseContext.packageName)
                }

                startActivity(intent)
            }
        }
    }

    override fun onClientInviteError(error: String?) {
        // Show message on error
        MessageDialogFragment2.createWithMessageRes(ResourceIds.pushErrorMessage)
                .show(supportFragmentManager, "error")
    }

    override fun onAddDevice() {
        // Quick start is offered while its onboarding is due. Manual needs both the create
        // permission and a non-empty template list.
        val showTour = firstTimeExperienceHost.shouldShow(this, "quick_add")
        val showManual = if (getApp().accountRepository.role.hasPermission(Permission.ORG_DEVICES_CREATE)) {
            val templates = getApp().dashboardRepository.welteRa?.templates
            !templates.isNullOrEmpty()
        } else {
            false
        }

        if (!showTour && !showManual) {
            showAddDeviceDialog()
        } else {
            // The interceptor is only checked when the sheet will be shown. Here showTour or
            // showManual holds, and with them the sheet has at least one option.
            if (deviceListInterceptor.shouldShow(this)) {
                return
            }

            val level = shellViewModel.provTypeState.value ?: ProvisionType.BOTH
            var options = emptyArray<OptionsSheet.Option>()
            val adaAvailable = provisioningResultLauncher.isEnabled && (level == ProvisionType.BOTH || level == ProvisionType.DYNAMIC)
            val gsmAvailable = claimResultLauncher.isEnabled && (level == ProvisionType.BOTH || level == ProvisionType.STATIC)
            if (adaAvailable) {
                options = options + OptionsSheet.Option.newBuilderWithSizes(10, OptionIds.wifi)
                        .setTitleRes(ResourceIds.wifiOptionTitle)
                        .setSubtitleRes(ResourceIds.wifiOptionDescription)
                        .setStartIconColor(1)
                        .setStartIconRes(ResourceIds.wifiOptionIcon)
                        .build()
            }

            if (gsmAvailable) {
                options = options + OptionsSheet.Option.newBuilderWithSizes(10, OptionIds.qr)
                        .setTitleRes(ResourceIds.qrOptionTitle)
                        .setSubtitleRes(ResourceIds.qrOptionDescription)
                        .setStartIconColor(1)
                        .setStartIconRes(ResourceIds.qrOptionIcon)
                        .build()
            }

            if (showTour) {
                options = options + OptionsSheet.Option.newBuilderWithSizes(10, OptionIds.quickStart)
                        .setTitleRes(ResourceIds.quickStartOptionTitle)
                        .setSubtitleRes(ResourceIds.quickStartOptionDescription)
                        .setStartIconColor(1)
                        .setStartIconRes(ResourceIds.quickStartOptionIcon)
                        .build()
            }

            if (showManual) {
                options = options + OptionsSheet.Option.newBuilderWithSizes(10, OptionIds.manual)
                        .setTitleRes(ResourceIds.manualOptionTitle)
                        .setSubtitleRes(ResourceIds.manualOptionDescription)
                        .setStartIconColor(1)
                        .setStartIconRes(ResourceIds.manualOptionIcon)
                        .build()
            }

            OptionsSheet.newInstanceWithTitleRes(ResourceIds.addDeviceTitle, options)
                    .show(supportFragmentManager, "deviceCreate")
        }
    }

    private fun launchDeviceSettings() {
        // Settings open through the result launcher so that their result reaches handleAuthResult.
        intentProvider.getSettingsIntent(this)?.also {
            settingsResultLauncher.launch(it)
        }
    }

    private fun showLogoutDialog() {
        // The title resource also serves as the dialog id that onPositiveConfirmed matches.
        ConfirmDialogFragment.createWithResIds(ResourceIds.logoutTitle, ResourceIds.logoutMessage).show(
                supportFragmentManager,
                "logout"
        )
    }

    private fun showPushAlertIfNeeded(): Boolean {
        if (pushNotificationHelper.hasNotificationPermission()) {
            return false
        }

        // "push_alert_shown" defaults to true and is set to false once the alert is shown, so true
        // here means the alert is still due. Missing preferences count as true.
        val shown = AppPreferences.getPrefs()?.getBoolean("push_alert_shown", true) ?: true

        if (!shown) {
            return false
        }

        // The alert needs either at least one tile or an organization product with content events.
        val hasTiles = !getApp().dashboardRepository.welteRa?.tiles.isNullOrEmpty()
        val hasMessagesTemplate = getApp().accountRepository.organization?.hasProductWithContentEvent() ?: false
        if (!hasTiles && !hasMessagesTemplate) {
            return false
        }

        // commit = false writes the flag asynchronously with apply before the dialog opens, so the
        // alert shows at most once.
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
        // Result code 2 logs out, and RESULT_OK goes to Loading and reconnects the service. Any
        // other code is ignored.
        if (activityResult.resultCode == 2) {
            onConnected()
        } else if (activityResult.resultCode == Activity.RESULT_OK) {
            shellViewModel.updateState(ShellScreenState.Loading)
            connectService()
        }
    }

    private fun handleOrgSwitchResult(activityResult: ActivityResult) {
        // A missing result or extra gives -1, and then the account's organization is used. For
        // example, a result without data and an account orgId of 12 switch to 12. With no account,
        // -1 is passed.
        val orgId = activityResult.data?.getIntExtra("orgId", -1) ?: -1

        shellViewModel.switchOrganization(if (orgId != -1) {
            orgId
        } else {
            getApp().accountRepository.account?.orgId ?: -1
        }, false)
        shellViewModel.updatePartnerTabFlag()
    }

    companion object {
        /**
         * Any Throwable, or a null drawable, counts as unavailable. This sends addFragment to the
         * placeholder.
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
