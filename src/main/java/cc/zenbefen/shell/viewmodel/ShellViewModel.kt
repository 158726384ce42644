/*
 * Holds the state of the main shell screen: which screen variant to show, which navigation tabs
 * are visible and selected, and the current account, role, organization and tile data, most of it
 * kept in a SavedStateHandle so it survives process recreation. The constructor fills this state
 * from the repositories, picks a first ShellScreenState, and registers listeners on the server
 * event client for login, profile settings, organization, tile and provision token answers. Each
 * listener updates the live values and then recomputes the screen through tabsState or
 * templateState, whose getters rebuild the tab list via filterTabs as a side effect. Organization
 * switches are tracked through OrganizationState and the flags organizationSwitchRequested and
 * organizationSwitchPending, which tie a switch request to the answers that complete it. One-shot
 * navigation and snackbar events are published by setting a value and then posting the neutral
 * value right after.
 */
package cc.zenbefen.shell.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.device.GetProvisionTokenAction
import cc.zenbefen.client.protocol.action.user.SetOrganizationAction
import cc.zenbefen.client.protocol.response.ProfileSettingsResponse
import cc.zenbefen.client.protocol.response.device.ProvisionTokenResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.OrganizationState
import cc.zenbefen.model.additional.OrganizationSupportLimit
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.additional.TileListSettings
import cc.zenbefen.model.core.Account
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.ProfileSettings
import cc.zenbefen.model.core.business.Client
import cc.zenbefen.model.core.enums.ProvisionType
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository
import app.drawer.LimitResolver
import app.drawer.ShellFragmentFactory
import app.device.state.FeatureLimitHelper
import app.misc.hasPermission
import app.drawer.model.AutomationListTab
import app.drawer.model.ClientListTab
import app.drawer.model.GroupListTab
import app.drawer.model.NavigationTab
import app.drawer.model.NotificationListTab
import app.drawer.model.OrderListTab
import app.drawer.model.ShellEvent
import app.drawer.model.ShellScreenState
import app.drawer.model.TileListTab
import app.drawer.model.TourListTab
import app.drawer.model.WebUrlTab
import app.prefs.AppPreferences
import app.protocol.ServerEventListener
import com.zenbefen.android.R

/**
 * When client is null, no listener is registered and every server action call is skipped;
 * onCleared also sets it to null.
 */
class ShellViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    dashboardRepository: DashboardRepository,
    shellFragmentFactory: ShellFragmentFactory,
    private var featureLimitProvider: FeatureLimitHelper,
    private var developerMode: DeveloperMode,
    val tileListSettings: TileListSettings,
    val shellTabsFactory: LimitResolver,
    private var client: ServerEventListener?
) : ViewModel() {

    /**
     * All tabs the factory offers, before filtering; filterTabs, findTab and
     * selectFirstTabIfAvailable walk this array, so its order is the order of the visible tabs.
     */
    val tabs: Array<NavigationTab> by lazy {
        shellTabsFactory.getTabs()
    }

    /**
     * Each getLiveData field reads and writes the saved state under its key, so after recreation a
     * field starts from its saved value and a given default applies only when the key is absent.
     */
    private val accountLive = stateHandle.getLiveData<Account>(ACCOUNT)
    private val organizationLive = stateHandle.getLiveData<Organization>(ORGANIZATION)
    private val roleLive = stateHandle.getLiveData<Role>(ROLE)
    private val appSettingsLive = stateHandle.getLiveData<AppSettings>(APP_SETTINGS)
    private val profileSettingsLive = stateHandle.getLiveData<ProfileSettings>(PROFILE_SETTINGS)
    /**
     * The default is used only when nothing is saved; init applies the same rule again unless a
     * client organization is selected.
     */
    private val singleDeviceModeOnLive = stateHandle.getLiveData(
        SINGLE_DEVICE,
        tileListSettings.forcedOneTileUiOn || accountRepository.profileSettings?.isSingleDeviceModeOn == true
    )
    /**
     * Whether developer mode is available, stored under the CONSTRUCTOR key and checked before the
     * first-time template screen is shown.
     */
    private val developerModeAvailable = stateHandle.getLiveData<Boolean>(CONSTRUCTOR)
    private val groupsLive = stateHandle.getLiveData(GROUPS, false)
    private val tilesCountLive = stateHandle.getLiveData(TILES_COUNT, 0)
    private val groupsCountLive = stateHandle.getLiveData(GROUPS_COUNT, 0)
    /**
     * Set by onClientUser to the client organization being viewed; while it is non-null, answers
     * for another organization close the screen, the client list and group tabs are hidden, and
     * single-device mode is no longer taken from profile settings.
     */
    private val organizationIdLive = stateHandle.getLiveData<Int?>(ORGANIZATION_ID)

    /**
     * Starts as Loading when nothing is saved.
     */
    private val stateLive = stateHandle.getLiveData<ShellScreenState>(STATE, ShellScreenState.Loading)
    private val organizationStateLive = stateHandle.getLiveData<OrganizationState>(
        ORGANIZATION_STATE
    )

    /**
     * Not kept in the state handle, so the visible tabs are recomputed from the repositories on
     * every creation; filterTabs reads organizationIdLive and singleDeviceModeOnLive, which is why
     * both are declared above this field.
     */
    private val tabsLive = MutableLiveData(
        filterTabs(
            accountRepository.account,
            accountRepository.organization,
            accountRepository.role,
            accountRepository.profileSettings,
            dashboardRepository.welteRa
        )
    )

    /**
     * Selected tab, with no default; ensureSelectedTab fills it when it is null or no longer
     * visible.
     */
    private val tabLive = stateHandle.getLiveData<NavigationTab?>(TAB)

    /**
     * True when the factory offers exactly one tab, counted before any filtering.
     */
    val singleTab by lazy {
        shellTabsFactory.getTabs().size == 1
    }

    private val provTypeLive = stateHandle.getLiveData(PROV_TYPE, ProvisionType.BOTH)
    /**
     * snackLive and navigationLive carry one-shot events; their None and NoEvent values mean there
     * is nothing to show.
     */
    private val snackLive = MutableLiveData<SnackMessage>(SnackMessage.None)
    private val navigationLive = MutableLiveData<ShellEvent>(ShellEvent.NoEvent)

    private val automationLive = MutableLiveData(false)

    /**
     * Read once at construction; together with developer mode and firstLogin it gates the
     * first-time template screen.
     */
    private val isShellFragmentAvailable = shellFragmentFactory.isAvailable()

    /**
     * Tile data from the repository and from login and GET_TILES answers; filterTabs and
     * templateState read this object rather than the repository.
     */
    private val welteRaCache = WelteRa()

    /**
     * Taken from the repository, then from each successful login answer, and checked by the
     * GET_TILES listener before it picks the template screen.
     */
    private var firstLogin = false

    init {
        // Filled before stateLive is chosen below, because the template branch of that choice
        // reads it.
        developerModeAvailable.value = developerMode.isAvailable(accountRepository)
        provTypeLive.value = accountRepository.provisionType ?: ProvisionType.BOTH
        val role = accountRepository.role
        // Automation is offered only when the role has AUTOMATION_VIEW and an organization exists
        // with automation enabled; tabsState recomputes this value later.
        automationLive.value = role != null && role.hasPermission(Permission.AUTOMATION_VIEW)
            && accountRepository.organization.let { it != null && it.isAutomationEnabled }

        accountRepository.account?.let {
            accountLive.value = it.clone()
        }
        accountRepository.role?.let {
            roleLive.value = it.clone()
        }
        accountRepository.appSettings?.let {
            appSettingsLive.value = it.copy()
        }
        accountRepository.profileSettings?.let {
            profileSettingsLive.value = it.clone()
        }
        // The organization counts as the main one when it is the account's own, e.g. org.id 7 and
        // account.orgId 7; with no account the flag is false.
        accountRepository.organization?.let { org ->
            organizationLive.value = org.clone()
            organizationStateLive.value = OrganizationState.Default(
                org.id,
                org.name,
                accountRepository.account?.let { org.id == it.orgId } == true
            )
        }
        // A client organization restored from saved state keeps the saved single-device value.
        if (organizationIdLive.value == null) {
            singleDeviceModeOnLive.value = tileListSettings.forcedOneTileUiOn ||
                accountRepository.profileSettings?.isSingleDeviceModeOn == true
        }
        firstLogin = accountRepository.firstLogin

        dashboardRepository.welteRa?.let { tiles ->
            groupsLive.value = !tiles.groupTemplates.isNullOrEmpty()
            tilesCountLive.value = tiles.tiles.size
            groupsCountLive.value = tiles.groups.size
            welteRaCache.copy(tiles)
            welteRaCache.copyValue(tiles)
        }

        // Branches are tested in order: a user who is not logged in, including a null flag, gets
        // NotAuthenticated; an outdated login gets UpdateAvailable; missing tile data stays
        // Loading until a login or GET_TILES answer brings it; only then is the template or tab
        // shell chosen.
        stateLive.value = when {
            AppPreferences.getUserLogged() != true ->
                ShellScreenState.NotAuthenticated
            AppPreferences.getUserLogged() == true && accountRepository.outdatedLogin ->
                ShellScreenState.UpdateAvailable()
            dashboardRepository.welteRa == null ->
                ShellScreenState.Loading
            isShellFragmentAvailable &&
                developerModeAvailable.value == true &&
                firstLogin -> templateState
            else -> tabsState
        }

        // Login answers: a login DTO refreshes all account data; otherwise the state is chosen
        // from the logout flag and then from the answer code.
        client?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { response ->
            val login = response as? LoginResponse
            when {
                // Answers of another type are ignored.
                login == null -> Unit
                login.loginDTO != null -> {
                    val loginDTO = login.loginDTO!!
                    val dmAvailable = developerMode.isAvailable(
                        loginDTO.account,
                        loginDTO.organization,
                        loginDTO.signUpSettings
                    )
                    developerModeAvailable.value = dmAvailable
                    accountLive.value = loginDTO.account.clone()
                    organizationLive.value = loginDTO.organization.clone()
                    organizationStateLive.value = OrganizationState.Default(
                        loginDTO.organization.id,
                        loginDTO.organization.name ?: "",
                        loginDTO.organization.id == loginDTO.account.orgId
                    )
                    roleLive.value = loginDTO.role.clone()

                    profileSettingsLive.value = loginDTO.profileSettings.clone()
                    provTypeLive.value = loginDTO.provisionType
                    appSettingsLive.value = loginDTO.signUpSettings.copy()

                    if (organizationIdLive.value == null) {
                        singleDeviceModeOnLive.value = tileListSettings.forcedOneTileUiOn ||
                            loginDTO.profileSettings?.isSingleDeviceModeOn == true
                    }
                    loginDTO.welteRa?.also {
                        applyWelteRa(it)
                    }
                    // The flag is read before checkOrganizationSupport runs, so the code can tell
                    // whether that call starts a switch in this same pass.
                    val switchRequestedBefore = organizationSwitchRequested
                    // When a client organization is selected and the login is for another one, the
                    // screen is closed and the state updates below are skipped.
                    if (organizationIdLive.value != null &&
                        organizationIdLive.value != loginDTO.organization.id
                    ) {
                        // the account's organization has changed
                        postNavigation(ShellEvent.CloseScreen)
                        return@onEventWithArray
                    } else {
                        checkOrganizationSupport(loginDTO.account, loginDTO.organization)
                    }
                    // If a switch has just started, checkOrganizationSupport has already set
                    // Loading; replacing it with a shell or template would show the old
                    // organization while the switch runs.
                    val switchStarted = !switchRequestedBefore && organizationSwitchRequested
                    if (isShellFragmentAvailable &&
                        dmAvailable &&
                        loginDTO.isFirstLogin
                    ) {
                        firstLogin = true
                        if (!switchStarted) updateState(templateState)
                    } else {
                        firstLogin = false
                        if (!switchStarted) updateState(tabsState)
                    }
                    // A switch that reached TRACK_ORG while the shell was not showing is finished
                    // here: observers get Switched once, then Default is posted to follow it.
                    if (organizationSwitchPending) {
                        organizationLive.value?.let { org ->
                            organizationStateLive.value = OrganizationState.Switched(
                                org.id,
                                previousOrgId,
                                org.name ?: "",
                                org.id == accountLive.value?.orgId
                            )
                            organizationStateLive.postValue(
                                OrganizationState.Default(
                                    org.id,
                                    org.name ?: "",
                                    org.id == accountLive.value?.orgId
                                )
                            )
                        }
                        organizationSwitchPending = false
                    }
                }
                // Reached only when the answer has no login DTO.
                AppPreferences.isLoggedOut() == true -> {
                    updateState(ShellScreenState.NotAuthenticated)
                    login.errorMessage?.also {
                        postSnackMessage(SnackMessage.Warning(text = it))
                    }
                }
                // Code 26 leads to UpdateAvailable and code 25 to TooManyFailures; any other
                // failure gives an Error state with the server message.
                login.code.toInt() == 26 -> {
                    stateLive.value = ShellScreenState.UpdateAvailable(login.errorMessage)
                }
                login.code.toInt() == 25 -> {
                    // The state carries the time at which it was entered.
                    stateLive.value = ShellScreenState.TooManyFailures(System.currentTimeMillis())
                }
                else -> {
                    stateLive.value = ShellScreenState.Error(true, login.errorMessage)
                }
            }
        }
        // Profile setting edits are followed only when the one-tile UI is not forced, because the
        // forced flag already keeps single-device mode on.
        if (!tileListSettings.forcedOneTileUiOn) {
            client?.onEventWithArray(this, shortArrayOf(Action.EDIT_PROFILE_SETTINGS)) { response ->
                if (response.isSuccess && response is ProfileSettingsResponse && response.profileSettings != null) {
                    val profileSettings = response.profileSettings!!
                    // A new ProfileSettings is built from the answer's settings instead of storing
                    // the answer's own object.
                    profileSettingsLive.value = ProfileSettings(profileSettings)
                    if (organizationIdLive.value == null) {
                        singleDeviceModeOnLive.value = profileSettings.isSingleDeviceModeOn
                    }
                    // The shell is rebuilt only while it is showing, so the tile tab title and tab
                    // list follow the new setting; Loading and template states are left as they
                    // are.
                    if (stateLive.value is ShellScreenState.Shell) {
                        stateLive.value = tabsState
                    }
                }
            }
        }

        // TRACK_ORG answers: the organization is stored, a foreign organization closes a client
        // screen, and a Switching state started by switchOrganization with a previous id is
        // completed.
        client?.onEventWithArray(this, shortArrayOf(Action.TRACK_ORG)) {
            val org = (it as? OrganizationResponse)?.objectBody
            if (org != null) {
                organizationLive.value = Organization.clone(org)
                if (organizationIdLive.value != null &&
                    organizationIdLive.value != org.id
                ) {
                    // received organization differs from the selected client organization
                    postNavigation(ShellEvent.CloseScreen)
                    return@onEventWithArray
                }
                val orgSet = organizationStateLive.value
                // The Switching branch leaves the lambda with return@onEventWithArray, so this outer
                // assignment only happens in the else branch. When a switch is in progress, the
                // value is whatever that branch set itself.
                organizationStateLive.value =
                    if (orgSet is OrganizationState.Switching && orgSet.prevOrgId != null) {
                        val state = stateLive.value
                        when (state) {
                            is ShellScreenState.Shell -> {
                                organizationStateLive.value = OrganizationState.Switched(
                                    org.id,
                                    orgSet.prevOrgId!!,
                                    org.name ?: "",
                                    org.id == accountLive.value?.orgId
                                )

                                organizationStateLive.postValue(
                                    OrganizationState.Default(
                                        org.id,
                                        org.name ?: "",
                                        org.id == accountLive.value?.orgId
                                    )
                                )
                            }
                            else -> {
                                // Otherwise the previous id is kept, and completion waits for the
                                // next login or GET_TILES answer, which checks
                                // organizationSwitchPending.
                                previousOrgId = orgSet.prevOrgId!!
                                organizationSwitchPending = true
                            }
                        }
                        return@onEventWithArray
                    } else {
                        OrganizationState.Default(
                            org.id,
                            org.name ?: "",
                            org.id == accountLive.value?.orgId
                        )
                    }
            }
        }
        // Edits of the account's own organization only replace the stored organization; the tabs
        // are not recomputed here.
        client?.onEventWithArray(this, shortArrayOf(Action.EDIT_OWN_ORG)) { response ->
            val org = (response as? OrganizationResponse)?.objectBody
            if (org != null) {
                organizationLive.value = Organization.clone(org)
            }
        }
        // Answers without tile data are ignored.
        client?.onEventWithArray(this, shortArrayOf(Action.GET_TILES)) { response ->
            val tiles = (response as? WelteRaResponse)?.objectBody ?: return@onEventWithArray
            applyWelteRa(tiles)
            // With no tiles on a first login, and with developer mode and the shell fragment
            // available, the template screen is kept or shown; otherwise the tab shell is built
            // and organization support is checked.
            if (tiles.tiles.isEmpty() &&
                firstLogin &&
                developerModeAvailable.value == true &&
                isShellFragmentAvailable
            ) {
                // A FirstTimeExperience that is already showing is kept instead of being rebuilt.
                if (stateLive.value !is ShellScreenState.FirstTimeExperience) {
                    updateState(templateState)
                }
            } else {
                updateState(tabsState)
                // Called after updateState, so a switch it starts replaces the new shell with
                // Loading.
                checkOrganizationSupport(accountLive.value, organizationLive.value)
            }

            if (organizationSwitchPending) {
                organizationLive.value?.let { org ->
                    organizationStateLive.value = OrganizationState.Switched(
                        org.id,
                        previousOrgId,
                        org.name ?: "",
                        org.id == accountLive.value?.orgId
                    )

                    organizationStateLive.postValue(
                        OrganizationState.Default(
                            org.id,
                            org.name ?: "",
                            org.id == accountLive.value?.orgId
                        )
                    )
                }
                organizationSwitchPending = false
            }
        }
        // Provision token answers are checked in order: a device starts provisioning, code 21
        // opens the device plan limit, then the developer-mode alert, the server message, or a
        // generic text.
        client?.onEventWithArray(this, shortArrayOf(Action.GET_PROVISION_TOKEN)) {
            val response = it as? ProvisionTokenResponse ?: return@onEventWithArray
            val device = response.objectBody
            when {
                device != null -> postNavigation(ShellEvent.StartProvisioning(device))
                response.code.toInt() == 21 -> postNavigation(ShellEvent.DevicePlanLimit)
                developerMode.isAvailable(
                    accountLive.value,
                    organizationLive.value,
                    appSettingsLive.value
                ) -> postSnackMessage(
                    SnackMessage.Alert(
                        titleResId = R.string.action_not_working,
                        textResId = R.string.dev_login_as_prov
                    )
                )
                !response.errorMessage.isNullOrEmpty() -> postSnackMessage(
                    SnackMessage.Alert(
                        titleResId = R.string.action_not_working,
                        text = response.errorMessage
                    )
                )
                else -> postSnackMessage(
                    SnackMessage.Alert(
                        titleResId = R.string.action_not_working,
                        textResId = R.string.something_went_wrong
                    )
                )
            }
        }
    }

    /**
     * Used by both the login and GET_TILES listeners; a missing tile or group list counts as 0,
     * and the cache receives the data through both copy calls.
     */
    private fun applyWelteRa(tiles: WelteRa) {
        groupsLive.value = !tiles.groupTemplates.isNullOrEmpty()
        tilesCountLive.value = tiles.tiles?.size ?: 0
        groupsCountLive.value = tiles.groups?.size ?: 0
        welteRaCache.copy(tiles)
        welteRaCache.copyValue(tiles)
    }

    /**
     * Asks the server to move back to the account's own organization when the current one may not
     * be viewed from it; once organizationSwitchRequested is set, later calls return at once.
     */
    private fun checkOrganizationSupport(account: Account?, organization: Organization?) {
        if (account == null || organization == null ||
            organizationSwitchRequested
        ) {
            // nothing to check or a switch is already requested
            return
        }
        var switchToAccountOrganization = false

        // The account's own organization is always accepted.
        if (account.orgId == organization.id
        ) {
            return
        }
        // hasPartnerTab is true only after updatePartnerTabFlag has run, so before that the
        // partner branch is skipped and only the plan limit is checked.
        if (hasPartnerTab && account.isPartnerUser && organization.type?.isPartnerSupported == false) {
            switchToAccountOrganization = true
        } else {
            // A limit of a type other than OrganizationSupportLimit leaves the organization as it
            // is.
            val featureLimit = featureLimitProvider.getLimit(
                organization.plan,
                Feature.ORGANIZATION_SUPPORT
            )
            if (featureLimit is OrganizationSupportLimit &&
                !featureLimit.subOrganizationSupport
            ) {
                switchToAccountOrganization = true
            }
        }
        if (switchToAccountOrganization) {
            // Loading stays on screen until the login or organization answers for the switch
            // arrive.
            updateState(ShellScreenState.Loading)
            client?.onServerAction(SetOrganizationAction(account.orgId))
            organizationSwitchRequested = true
        }
    }

    /**
     * The client organization is marked first, so the answers to the switch request below are
     * judged against it; single-device mode is turned off for the client view.
     */
    fun onClientUser(clientUser: Client) {
        organizationIdLive.value = clientUser.clientOrgId
        singleDeviceModeOnLive.value = false
        updateState(ShellScreenState.Loading)
        client?.onServerAction(SetOrganizationAction(clientUser.clientOrgId))
    }

    /**
     * Picks the first ClientListTab from all tabs, even one that filterTabs hid; nothing changes
     * when there is none.
     */
    fun selectFirstTabIfAvailable() {
        tabs.firstOrNull {
            it is ClientListTab
        }?.also {
            tabLive.value = it
        }
    }

    /**
     * False while no organization state is known.
     */
    val isMainOrganization
        get() = organizationStateLive.value?.isMainOrganization == true

    val isSingleDeviceMode
        get() = tileListSettings.forcedOneTileUiOn || profileSettingsLive.value?.isSingleDeviceModeOn == true

    /**
     * True only when single-device mode is on in the profile and exactly one tab is visible.
     */
    val hasSingleTabSelected
        get() = profileSettingsLive.value?.isSingleDeviceModeOn == true && tabsLive.value?.size == 1

    /**
     * Builds the visible tabs in the order of tabs, keeping each one whose conditions hold for the
     * given data; TileListTab and WebUrlTab are always kept. It reads organizationIdLive and
     * singleDeviceModeOnLive directly instead of taking them as parameters.
     */
    private inline fun filterTabs(
        account: Account?,
        organization: Organization?,
        role: Role?,
        settings: ProfileSettings?,
        tiles: WelteRa?
    ): Array<NavigationTab> {
        var res = arrayOf<NavigationTab>()
        for (tab in tabs) {
            when {
                // The client list needs the account's permission, a partner-supported organization
                // type and no selected client organization.
                tab is ClientListTab &&
                    account?.canViewClientList() == true &&
                    organization?.let { it.type?.isPartnerSupported == true } == true &&
                    organizationIdLive.value == null ->
                    res += tab
                // The title is singular in single-device mode and plural otherwise, including when
                // the value is unset.
                tab is TileListTab ->
                    res += when (singleDeviceModeOnLive.value) {
                        true -> tab.copyWith(titleResId = tab.singularTitleResId)
                        else -> tab.copyWith(titleResId = tab.pluralTitleResId)
                    }
                // Groups need at least one tile, some group templates and no selected client
                // organization.
                tab is GroupListTab &&
                    tiles?.tiles.let { it != null && it.size > 0 } &&
                    tiles?.groupTemplates?.isNullOrEmpty() == false &&
                    organizationIdLive.value == null ->
                    res += tab
                tab is AutomationListTab &&
                    run {
                        val managePermissionCondition =
                            role.hasPermission(Permission.AUTOMATION_VIEW) &&
                                organization?.isAutomationEnabled == true

                        tiles?.tiles.let { it != null && it.size > 0 } &&
                            managePermissionCondition
                    } ->
                    res += tab
                // For example, 3 tiles with VIEW_TIMELINE show the tab; 1 tile with neither forced
                // UI nor single-device mode shows it; 0 tiles show it only when the organization
                // has a product with content events.
                tab is NotificationListTab &&
                    role.hasPermission(Permission.VIEW_TIMELINE) &&
                    run {
                        val tilesSize = tiles?.tiles?.size ?: 0

                        when {
                            tilesSize > 1 -> true
                            tilesSize == 1 -> when {
                                tileListSettings.forcedOneTileUiOn ->
                                    organization?.hasProductWithContentEvent() == true

                                // In single-device mode with one tile, notifications appear only
                                // next to an available automation tab.
                                settings?.isSingleDeviceModeOn == true ->
                                    tabs.find { it is AutomationListTab } != null &&
                                        role.hasPermission(Permission.AUTOMATION_VIEW) &&
                                        organization?.isAutomationEnabled == true
                                else -> true
                            }
                            else -> organization?.hasProductWithContentEvent() == true
                        }
                    } ->
                    res += tab
                tab is WebUrlTab -> res += tab
                tab is TourListTab &&
                    role.hasPermission(Permission.MANAGE_TOURS) &&
                    tiles?.tiles.let { it != null && it.size > 0 } ->
                    res += tab
                tab is OrderListTab &&
                    role.hasPermission(Permission.VIEW_ORDERS) &&
                    tiles?.tiles.let { it != null && it.size > 0 } ->
                    res += tab
                else -> Unit
            }
        }

        // keep at most 5 tabs
        if (res.size > 5) {
            // Keeps the first five in order; for example, 7 matches leave indices 0 to 4.
            res = res.indices.filterIndexed { index, _ -> index < 5 }.map { res[it] }.toTypedArray()
        }

        return res
    }

    /**
     * Observers see the event when it is set; the posted NoEvent replaces it on a later
     * main-thread pass, so an observer attaching after that sees NoEvent.
     */
    private fun postNavigation(event: ShellEvent) {
        navigationLive.value = event
        navigationLive.postValue(ShellEvent.NoEvent)
    }

    val navigationEvent: LiveData<ShellEvent>
        get() = navigationLive

    /**
     * Uses the same one-shot pattern as postNavigation.
     */
    private fun postSnackMessage(message: SnackMessage) {
        snackLive.value = message
        snackLive.postValue(SnackMessage.None)
    }

    val snackMessage: LiveData<SnackMessage>
        get() = snackLive

    /**
     * Set only by updatePartnerTabFlag and read by checkOrganizationSupport.
     */
    private var hasPartnerTab = false
    /**
     * Searches all tabs, not only the visible ones, and returns the first match or null.
     */
    fun findTab(predicate: (NavigationTab) -> Boolean): NavigationTab? {
        tabs.forEach {
            if (predicate.invoke(it)) {
                return it
            }
        }
        return null
    }

    fun updatePartnerTabFlag() {
        hasPartnerTab = tabs.find { it is ClientListTab } != null
    }

    /**
     * Also set by the shell that opens a client's screen: that screen switches the organization, and
     * its answers reach this view model too, which then asks for no switch back of its own.
     */
    var organizationSwitchRequested = false

    /**
     * Set when TRACK_ORG completes a switch while the shell is not showing; the next login or
     * GET_TILES answer emits Switched and then Default, and clears it.
     */
    private var organizationSwitchPending = false

    /**
     * Organization id kept together with organizationSwitchPending for the Switched state; it only
     * matters while that flag is set.
     */
    private var previousOrgId = 0

    /**
     * Method allows to switch to specified organization
     *
     * @param orgId - organization id
     * @param fromAdmin - whether the current organization is kept as the previous one in OrganizationState
     */
    fun switchOrganization(orgId: Int, fromAdmin: Boolean) {
        stateLive.value = ShellScreenState.Loading
        // The name stays empty until TRACK_ORG brings the organization; with fromAdmin false,
        // prevOrgId is null, so TRACK_ORG sets Default instead of Switched.
        organizationStateLive.value = OrganizationState.Switching(
            orgId,
            if (fromAdmin) {
                organizationStateLive.value?.orgId
            } else {
                null
            },
            "",
            orgId == accountLive.value?.orgId
        )
        client?.onServerAction(SetOrganizationAction(orgId))
    }

    val organizationState: LiveData<OrganizationState?>
        get() = organizationStateLive

    val profileSettingsState: LiveData<ProfileSettings?>
        get() = profileSettingsLive

    val provTypeState: LiveData<ProvisionType>
        get() = provTypeLive

    val automationState: LiveData<Boolean>
        get() = automationLive

    val tabList: LiveData<Array<NavigationTab>>
        get() = tabsLive

    val screenState: LiveData<ShellScreenState>
        get() = stateLive

    fun requestProvisionToken() {
        // The answer is handled by the GET_PROVISION_TOKEN listener registered in init.
        client?.onServerAction(GetProvisionTokenAction())
    }

    /**
     * Sets the state even when it is equal, so observers are notified again; updateState skips
     * equal states.
     */
    fun setState(state: ShellScreenState) {
        stateLive.value = state
    }

    fun updateState(state: ShellScreenState) {
        if (stateLive.value == state) {
            return
        }
        stateLive.value = state
    }

    /**
     * Reading this getter has side effects: it recomputes automationLive, replaces tabsLive when
     * the content differs, and corrects the selected tab.
     */
    private val tabsState: ShellScreenState.Shell
        get() {
            val newTabs = filterTabs(
                accountLive.value,
                organizationLive.value,
                roleLive.value,
                profileSettingsLive.value,
                welteRaCache
            )
            automationLive.value = roleLive.value?.hasPermission(Permission.AUTOMATION_VIEW) == true &&
                organizationLive.value?.isAutomationEnabled == true
            // contentEquals compares element by element, so an equal list is not set again and
            // observers are not notified.
            if (!tabList.value.contentEquals(newTabs)) {
                tabsLive.value = newTabs
            }
            ensureSelectedTab()
            // Falls back to the first visible tab, then to a new TileListTab when no tab is
            // visible.
            val activeTab = tabLive.value
                ?: tabsLive.value?.firstOrNull()
                ?: TileListTab()

            return ShellScreenState.Shell(tabsLive.value ?: emptyArray(), activeTab)
        }

    private val templateState: ShellScreenState.FirstTimeExperience
        get() {
            // Built from the cached templates; the name may be null when no account is known.
            return ShellScreenState.FirstTimeExperience(
                accountLive.value?.name,
                welteRaCache.templates.toTypedArray()
            )
        }

    /**
     * For example, if OrderListTab is selected but only TileListTab and WebUrlTab are visible,
     * TileListTab becomes selected; with no visible tabs the selection is left unchanged.
     */
    private fun ensureSelectedTab() {
        val current = tabLive.value
        val available = tabsLive.value ?: return
        if (available.isEmpty()) {
            return
        }
        if (current == null || available.none { it == current }) {
            tabLive.value = available.first()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Once the reference is cleared, every client?. call in this class does nothing.
        client?.onEvent(this)
        client = null
    }

    /**
     * Exposed as mutable, so views can change the selected tab directly.
     */
    val tabState: MutableLiveData<NavigationTab?>
        get() = tabLive

    /**
     * Keys in the SavedStateHandle; renaming one drops the value saved under the old key.
     */
    companion object {

        private const val PROV_TYPE = "provType"
        private const val PROFILE_SETTINGS = "profileSettings"
        private const val ACCOUNT = "account"
        private const val ORGANIZATION = "organization"
        private const val ORGANIZATION_ID = "organizationId"
        private const val SINGLE_DEVICE = "singleDeviceModeOn"
        private const val STATE = "state"
        private const val ORGANIZATION_STATE = "organizationState"
        private const val TAB = "tab"
        private const val CONSTRUCTOR = "constructor"
        private const val APP_SETTINGS = "appSettings"
        private const val ROLE = "role"
        private const val GROUPS = "groups"
        private const val TILES_COUNT = "tilesCount"
        private const val GROUPS_COUNT = "groupsCount"
    }
}
