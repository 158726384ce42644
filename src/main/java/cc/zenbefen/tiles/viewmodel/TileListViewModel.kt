/*
 * Turns dashboard tile data into a TileListState for the tile screen and keeps that state current
 * as server events and per-organization preferences change. Tile data arrives from the dashboard
 * repository in init, from login responses and from GET_TILES responses. It is mirrored into the
 * local welteRa object, and applyTiles copies it and picks the empty, single-device, grouped or
 * flat state. Sort order and grouping are read from SharedPreferences on the IO dispatcher and
 * written to LiveData on the main thread before tiles are applied, so the first list uses the
 * organization's settings. The preference listener and the server event handlers are set up in
 * init, and onCleared unregisters the listener and drops the repository and connection references.
 */
package cc.zenbefen.tiles.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.misc.hasPermission
import app.prefs.AppPreferences
import app.protocol.ServerEventListener
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.user.SetOrganizationAction
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.ProfileSettingsResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.client.protocol.response.widget.RefreshTileResponse
import cc.zenbefen.client.protocol.response.widget.TileTemplateResponse
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.additional.OrganizationState
import cc.zenbefen.model.additional.TileListSettings
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.Group
import cc.zenbefen.model.core.widget.weltera.SortType
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository
import device.state.TileListState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TileListViewModel(
    stateHandle: SavedStateHandle,
    dashboardRepository: DashboardRepository,
    accountRepository: AccountRepository?,
    tileListSettings: TileListSettings,
    developerMode: DeveloperMode,
    connection: ServerEventListener?,
) : ViewModel() {

    /**
     * Stored in the SavedStateHandle under "state", so it survives process recreation; it starts
     * as Loading until applyTiles runs.
     */
    private val state: MutableLiveData<TileListState> = stateHandle.getLiveData("state", TileListState.Loading)
    /**
     * Carries one tile patched by a REFRESH_TILE event, so observers can redraw that item without
     * a new list state.
     */
    private val tileUpdates: MutableLiveData<Tile> = MutableLiveData()

    /**
     * The value passed here is only the default when nothing is saved yet; init sets it again from
     * the same inputs anyway.
     */
    private val singleDeviceMode: MutableLiveData<Boolean> =
        stateHandle.getLiveData(
            "singleDeviceModeOn",
            tileListSettings.forcedOneTileUiOn || accountRepository?.profileSettings?.isSingleDeviceModeOn() == true
        )
    /**
     * No default is given, so this stays null until init assigns it; readers fall back to false.
     */
    private val developerModeAvailable: MutableLiveData<Boolean> = stateHandle.getLiveData("constructor")
    private val orgState: MutableLiveData<OrganizationState> = stateHandle.getLiveData("org")
    private val canCreate: MutableLiveData<Boolean> = stateHandle.getLiveData("creation")
    /**
     * Unlike the fields above, sort and grouping are not saved in the state handle; they are
     * reloaded from preferences for each organization.
     */
    private val sortType: MutableLiveData<SortType> = MutableLiveData(SortType.DEVICE_NAME_ASC)
    private val groupingEnabled: MutableLiveData<Boolean> = MutableLiveData(false)
    val settings: TileListSettings = tileListSettings

    /**
     * Lazy so that init registers, and onCleared unregisters, the same listener instance.
     * Preference keys are per organization, e.g. org 12 uses "tiles_grouping12"; org 0 is assumed
     * while orgState is unset.
     */
    private val listener by lazy {
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            val orgId = orgState.value?.orgId ?: 0
            when {
                key == "tiles_grouping" + orgId -> {
                    val newValue = AppPreferences.isTilesGrouping(orgId)
                    // Tiles are re-applied only when the value really changed and a list is
                    // showing; empty, single-device and loading states do not depend on grouping.
                    if (newValue != groupingEnabled.value) {
                        groupingEnabled.value = newValue
                        if (state.value is TileListState.AvailableList) {
                            applyTiles(welteRa)
                        }
                    }
                }
                // Only sortTypeLive changes here; the current state object keeps the sort type it
                // was built with until the next applyTiles.
                key == "tiles_sorting" + orgId -> {
                    sortType.value = AppPreferences.getTilesSorting(orgId)
                }
            }
        }
    }
    /**
     * The selected group is saved so it survives recreation; applyTiles keeps it only while the
     * group is still present.
     */
    private val group = stateHandle.getLiveData<Group?>("group")
    /**
     * Local mirror of the tile data: preference and profile changes re-apply from it, and
     * REFRESH_TILE patches its tiles so later re-applies keep those changes.
     */
    private val welteRa = WelteRa()

    val stateLive: LiveData<TileListState>
        get() = state
    val tilesUpdates: MutableLiveData<Tile>
        get() = tileUpdates
    val developerModeAvailableLive: LiveData<Boolean>
        get() = developerModeAvailable
    val orgStateLive: LiveData<OrganizationState>
        get() = orgState
    val canCreateLive: LiveData<Boolean>
        get() = canCreate
    val sortTypeLive: LiveData<SortType>
        get() = sortType

    /**
     * Readable from outside but only this class replaces it; onCleared sets it to null.
     */
    var repository: AccountRepository? = accountRepository
        private set

    private var connection: ServerEventListener? = connection

    private val developerMode = developerMode

    /**
     * The LiveData fields are seeded from the repository first, because applyTiles and
     * isSearchVisible read them. The tile list itself is applied only after preferences load.
     */
    init {
        developerModeAvailable.value =
            accountRepository?.let { developerMode.isAvailable(it) } ?: false
        canCreate.value = accountRepository?.role.hasPermission(Permission.PROVISION_DEVICES)
        val orgId = accountRepository?.getSelectedOrganizationId() ?: 0
        orgState.value =
            OrganizationState.Default(orgId, accountRepository?.organization?.name ?: "")
        singleDeviceMode.value = tileListSettings.forcedOneTileUiOn ||
            accountRepository?.profileSettings?.isSingleDeviceModeOn() == true
        // When getPrefs returns null, no listener is registered and preference changes are not
        // seen.
        AppPreferences.getPrefs()?.registerOnSharedPreferenceChangeListener(listener)

        dashboardRepository.welteRa?.let {
            welteRa.fullCopy(it)
            welteRa.copyValue(it)
        }
        // Applies the repository's data directly, not the local copy; until this callback runs on
        // the main thread the state stays as saved, or Loading.
        loadOrgSettingsThen(orgId) {
            dashboardRepository.welteRa?.let(::applyTiles)
        }

        // A login refreshes every derived flag from the login data, not from the repository, since
        // the account or organization may have changed.
        connection?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { response ->
            if (response is LoginResponse) {
                val loginData = response.getLoginDTO()
                if (loginData != null) {
                    developerModeAvailable.value = this.developerMode.isAvailable(
                        loginData.account,
                        loginData.organization,
                        loginData.signUpSettings
                    )
                    canCreate.value = loginData.role.hasPermission(Permission.PROVISION_DEVICES)
                    val orgId = loginData.organization.getId()
                    orgState.value =
                        OrganizationState.Default(orgId, loginData.organization.getName())
                    singleDeviceMode.value = tileListSettings.forcedOneTileUiOn ||
                        loginData.profileSettings?.isSingleDeviceModeOn() == true
                    loginData.welteRa?.let {
                        welteRa.fullCopy(it)
                        welteRa.copyValue(it)
                    }
                    loadOrgSettingsThen(orgId) {
                        // Falls back to the local mirror when the login carries no tile data, so
                        // the list is still rebuilt with the new organization's settings.
                        applyTiles(loginData.welteRa ?: welteRa)
                    }
                }
            }
        }

        // On a successful TRACK_ORG, developer mode is recomputed from the repository; the
        // organization state itself is handled by the later TRACK_ORG handler.
        connection?.onEventWithArray(this, shortArrayOf(Action.TRACK_ORG)) {
            if (it.isSuccess()) {
                developerModeAvailable.value = this.repository?.let(this.developerMode::isAvailable)
                    ?: false
            }
        }

        connection?.onEventWithArray(this, shortArrayOf(Action.GET_TILES)) {
            // Only responses whose isWithWidgets is false replace the tile data here.
            if (it is WelteRaResponse && !it.isWithWidgets) {
                it.getObjectBody()?.let { tiles ->
                    welteRa.fullCopy(tiles)
                    welteRa.copyValue(tiles)
                    applyTiles(tiles)
                }
            }
        }

        connection?.onEventWithArray(this, shortArrayOf(Action.DELETE_DEVICES)) {
            if (it.isSuccess()) {
                refreshTiles()
            }
        }

        // Replaces the edited template in the current list state in place. The same state object
        // is then set again, because setValue notifies observers even when the reference is
        // unchanged. When no id matches, observers are still notified with unchanged data.
        connection?.onEventWithArray(this, shortArrayOf(Action.EDIT_TILE_TEMPLATE)) {
            if (it.isSuccess() && it is TileTemplateResponse) {
                it.objectBody?.let { template ->
                    val state = state.value
                    if (state is TileListState.AvailableList) {
                        val possiblyToReplaceIndex =
                            state.templates.indexOfFirst { it.id == template.id }
                        if (possiblyToReplaceIndex >= 0) {
                            // A clone is stored so the state does not share the response's object.
                            state.templates[possiblyToReplaceIndex] =
                                TileTemplate.clone(template)
                        }
                        this.state.value = state // trigger LiveData update
                    }
                }
            }
        }

        connection?.onEventWithArray(
            this,
            shortArrayOf(Action.CREATE_TILE_TEMPLATE, Action.DELETE_TILE_TEMPLATE)
        ) {
            if (it.isSuccess()) {
                refreshTiles()
            }
        }

        // Applies only while a list is shown. The change goes to both the state's tile and the
        // local mirror. Only the first non-null field is applied, in the order status, name, icon,
        // value; e.g. a response with both a name and a value updates only the name.
        connection?.onEventWithArray(this, shortArrayOf(Action.REFRESH_TILE)) {
            if (it is RefreshTileResponse) {
                val state = state.value
                if (state is TileListState.AvailableList) {
                    val targetId = it.targetId
                    // An unknown device id ends this handler without any update.
                    val tile = state.tiles.firstOrNull { it.deviceId == targetId } ?: return@onEventWithArray
                    val localTile = welteRa.tiles.firstOrNull { it.deviceId == targetId }
                    val status = it.status
                    val deviceName = it.deviceName
                    val iconName = it.deviceIcon
                    val value = it.value
                    when {
                        status != null -> {
                            tile.lifecycleStatus = status
                            localTile?.lifecycleStatus = status
                            tileUpdates.value = tile
                        }
                        deviceName != null -> {
                            tile.setDeviceName(deviceName)
                            localTile?.setDeviceName(deviceName)
                            tileUpdates.value = tile
                        }
                        iconName != null -> {
                            tile.setIconName(iconName)
                            localTile?.setIconName(iconName)
                            tileUpdates.value = tile
                        }
                        value != null -> {
                            tile.setValue(targetId, it.pinType, it.pinIndex, value)
                            localTile?.setValue(targetId, it.pinType, it.pinIndex, value)
                            tileUpdates.value = tile
                        }
                    }
                }
            }
        }

        connection?.onEventWithArray(this, shortArrayOf(Action.EDIT_PROFILE_SETTINGS)) {
            if (it.isSuccess() && it is ProfileSettingsResponse) {
                val profileSettings = it.profileSettings
                if (profileSettings != null) {
                    // On a change, the current local data is re-applied at once so the layout
                    // switches, and fresh tiles are then requested from the server.
                    val newValue = tileListSettings.forcedOneTileUiOn ||
                        profileSettings.isSingleDeviceModeOn()
                    if (newValue != singleDeviceMode.value) {
                        singleDeviceMode.value = newValue
                        applyTiles(welteRa)
                        this.connection?.onServerAction(GetWelteRaAction(false))
                    }
                }
            }
        }

        // If a switch was pending, Switched(new, previous, name) is emitted before Default.
        // setValue is synchronous, so observers receive both values in turn. loadOrgSettings then
        // updates sort and grouping without re-applying tiles.
        connection?.onEventWithArray(this, shortArrayOf(Action.TRACK_ORG)) {
            if (it is OrganizationResponse) {
                val organization = it.objectBody ?: return@onEventWithArray
                val prevOrgId = (orgState.value as? OrganizationState.Switching)?.prevOrgId
                if (prevOrgId != null) {
                    orgState.value = OrganizationState.Switched(
                        organization.getId(),
                        prevOrgId,
                        organization.getName()
                    )
                }
                orgState.value = OrganizationState.Default(organization.getId(), organization.getName())
                loadOrgSettings(organization.getId())
            }
        }
    }

    /**
     * Search is hidden when the setting is off; otherwise it needs at least 5 tiles or child
     * organizations. E.g. 3 tiles and no children gives false, and 5 tiles gives true.
     */
    private fun isSearchVisible(tiles: Array<Tile>): Boolean {
        return if (!settings.deviceSearch) {
            false
        } else tiles.size >= 5 || repository?.organization?.let { it.getChildrenCount() > 0 } == true
    }

    /**
     * Works on copies, so a state handed to the UI is independent of the source data. Order of
     * checks: no tiles → EmptyList; single-device mode with exactly one tile → SingleDevice;
     * grouping on with at least one group → GroupedList; otherwise FlatList. E.g. grouping on but
     * no groups gives a FlatList.
     */
    private fun applyTiles(tiles: WelteRa) {
        val copiedTiles = Tile.copyAsArray(tiles.tiles)
        val size = copiedTiles.size
        if (size == 0) {
            state.value = TileListState.EmptyList(
                developerModeAvailable.value ?: false,
                canCreate.value ?: false,
                isSearchVisible(copiedTiles)
            )
            return
        }
        // In single-device mode with two or more tiles, this falls through to the normal list.
        if (singleDeviceMode.value == true && size == 1) {
            val tile = copiedTiles[0]
            val template = tiles.getTemplateByDeviceId(tile.deviceId)
            state.value = TileListState.SingleDevice(
                tile,
                template,
                developerModeAvailable.value ?: false,
                canCreate.value ?: false,
                isSearchVisible(copiedTiles)
            )
            return
        }

        val clonedTemplates = TileTemplate.cloneArray(tiles.templates)
        val clonedGroups = Group.copyAsArray(tiles.groups)
        val groupEnabled = groupingEnabled.value ?: false
        val isGrouped = groupEnabled && clonedGroups.isNotEmpty()
        val sortTypeValue = sortType.value ?: SortType.DEVICE_NAME_ASC
        state.value = if (isGrouped) {
            // A saved group that is no longer in the current groups, compared with contains, is
            // dropped to null.
            val selectedGroup = group.value?.takeIf { clonedGroups.contains(it) }
            TileListState.AvailableList.GroupedList(
                clonedTemplates,
                copiedTiles,
                clonedGroups,
                isSearchVisible(copiedTiles),
                developerModeAvailable.value ?: false,
                selectedGroup,
                sortTypeValue
            )
        } else {
            TileListState.AvailableList.FlatList(
                clonedTemplates,
                copiedTiles,
                isSearchVisible(copiedTiles),
                developerModeAvailable.value ?: false,
                sortTypeValue
            )
        }
    }

    /**
     * Preferences are read off the main thread, and the LiveData values are set back on Main,
     * where setValue must be called.
     */
    private fun loadOrgSettings(orgId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val sortType = AppPreferences.getTilesSorting(orgId)
            val isGroupingEnabled = AppPreferences.isTilesGrouping(orgId)
            launch(Dispatchers.Main) {
                this@TileListViewModel.sortType.value = sortType
                this@TileListViewModel.groupingEnabled.value = isGroupingEnabled
            }
        }
    }

    /**
     * Same as loadOrgSettings, but runs onLoaded on the main thread after both values are set, so
     * the callback sees the new settings.
     */
    private fun loadOrgSettingsThen(orgId: Int, onLoaded: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val sortType = AppPreferences.getTilesSorting(orgId)
            val isGroupingEnabled = AppPreferences.isTilesGrouping(orgId)
            launch(Dispatchers.Main) {
                this@TileListViewModel.sortType.value = sortType
                this@TileListViewModel.groupingEnabled.value = isGroupingEnabled
                onLoaded()
            }
        }
    }

    /**
     * Returns false and does nothing when the id is already the current organization; otherwise it
     * starts a switch and returns true.
     */
    fun selectOrganization(id: Int): Boolean {
        if (id == orgState.value?.orgId) {
            return false
        }
        switchOrganization(id)
        return true
    }

    /**
     * Does nothing once connection is null, such as after onCleared.
     */
    fun refreshTiles() {
        connection?.onServerAction(GetWelteRaAction(false))
    }

    /**
     * The list is set to Loading and the state becomes Switching. When needToSendRefreshEvent is
     * false, the previous id is null, so the TRACK_ORG handler skips Switched. E.g. a switch from
     * 3 to 7 sets Switching(7, 3, "").
     */
    fun switchOrganization(orgId: Int, needToSendRefreshEvent: Boolean = true) {
        state.value = TileListState.Loading
        val orgState = if (needToSendRefreshEvent) orgState.value else null
        this.orgState.value = OrganizationState.Switching(orgId, orgState?.orgId, "")
        connection?.onServerAction(SetOrganizationAction(orgId))
    }

    /**
     * Works only on a grouped list and returns null otherwise. An unknown id stores a null group.
     * The current state object is changed in place and returned without a new LiveData value, so
     * the caller must use the returned state.
     */
    fun selectGroup(groupId: Int): TileListState.AvailableList.GroupedList? {
        val state = this.state.value
        if (state !is TileListState.AvailableList.GroupedList) {
            return null
        }

        val group = state.groups.firstOrNull { it.id == groupId }
        this.group.value = group
        state.group = group
        return state
    }

    /**
     * The listener is unregistered, and the references are dropped so later refreshTiles or
     * switchOrganization calls send nothing.
     */
    override fun onCleared() {
        super.onCleared()
        AppPreferences.getPrefs()?.unregisterOnSharedPreferenceChangeListener(listener)
        connection?.onEvent(this)
        repository = null
        connection = null
    }

    companion object
}
