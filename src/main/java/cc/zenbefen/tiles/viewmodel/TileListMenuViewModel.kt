/*
 * A ViewModel that works out the tile list menu's state (whether it is visible, whether
 * provisioning is offered, grouping and sort order) from the account role, the current tile set
 * and preferences stored per organization. Server events for login, tile loading and organization
 * tracking feed updateTiles and reloadOrganization, which write the LiveData fields. Observers
 * registered in init then recompute menuVisible and userCanProvision whenever groupsAvailable,
 * multipleTilesAvailable or accountCanProvision changes. The public setters reset the cached
 * scroll position and save the choice under the current organization id.
 */
package cc.zenbefen.tiles.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.misc.hasPermission
import app.prefs.AppPreferences
import app.protocol.ServerEventListener

import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.SortType
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository

import com.zenbefen.android.utils.cache.AppCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TileListMenuViewModel(
    accountRepository: AccountRepository,
    dashboardRepository: DashboardRepository,
    listener: ServerEventListener?,
    appCache: AppCache?
) : ViewModel() {

    private var listener: ServerEventListener? = null
    private var appCache: AppCache? = null
    private val menuVisible: MutableLiveData<Boolean>
    private val userCanProvision: MutableLiveData<Boolean>
    private val accountCanProvision: MutableLiveData<Boolean>
    private val groupingEnabled: MutableLiveData<Boolean>
    private val groupsAvailable: MutableLiveData<Boolean>
    private val multipleTilesAvailable: MutableLiveData<Boolean>
    private val sortType: MutableLiveData<SortType?>
    private val organizationId: MutableLiveData<Int>

    init {
        listener.also { this.listener = it }
        appCache.also { this.appCache = it }

        menuVisible = MutableLiveData(true)
        userCanProvision = MutableLiveData(true)
        // This is only the starting permission from the stored role; a LOGIN response replaces it
        // with the role from the login DTO.
        accountCanProvision =
            MutableLiveData(accountRepository.role.hasPermission(Permission.PROVISION_DEVICES))
        groupingEnabled = MutableLiveData(false)
        groupsAvailable = MutableLiveData(false)
        multipleTilesAvailable = MutableLiveData(false)
        sortType = MutableLiveData(SortType.DEVICE_NAME_ASC)
        organizationId = MutableLiveData(accountRepository.getSelectedOrganizationId())

        reloadOrganization(accountRepository.getSelectedOrganizationId())
        updateTiles(dashboardRepository.welteRa)

        // observeForever delivers the current value as soon as it is registered, so the values set
        // by updateTiles above are applied at once. userCanProvision is true only when the account
        // may provision and either groups exist or there is more than one tile; menuVisible needs
        // just one of those two. For example, no groups, three tiles and a role without the
        // permission gives a visible menu but no provisioning.
        groupsAvailable.observeForever { available ->
            userCanProvision.value =
                (available!! || multipleTilesAvailable.value == true) && accountCanProvision.value == true
            menuVisible.value = (available) || multipleTilesAvailable.value == true
        }
        multipleTilesAvailable.observeForever { available ->
            userCanProvision.value =
                (available!! || groupsAvailable.value == true) && accountCanProvision.value == true
            menuVisible.value = (available) || groupsAvailable.value == true
        }
        // The permission has no effect on visibility, so this observer leaves menuVisible
        // unchanged.
        accountCanProvision.observeForever { available ->
            userCanProvision.value =
                (available && (multipleTilesAvailable.value == true || groupsAvailable.value == true))
        }

        // A login can switch both account and organization, so it refreshes the permission, the
        // organization id, that organization's saved preferences and the tile flags. It does
        // nothing when loginDTO is null.
        listener?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { result: ServerResponse ->
            if (result is LoginResponse) {
                val dto = result.loginDTO
                if (dto != null) {
                    accountCanProvision.value =
                        dto.role.hasPermission(Permission.PROVISION_DEVICES)
                    organizationId.value = dto.organization.id
                    reloadOrganization(dto.organization.id)
                    updateTiles(dto.welteRa)
                }
            }
        }

        listener?.onEventWithArray(this, shortArrayOf(Action.GET_TILES)) { result: ServerResponse ->
            if (result is WelteRaResponse) {
                val tilesSettings = result.objectBody
                // A response with a null body keeps the previous tile flags.
                tilesSettings?.let { updateTiles(it) }
            }
        }

        // Changing the organization reloads only its saved sort and grouping; the tile flags stay
        // as they were.
        listener?.onEventWithArray(this, shortArrayOf(Action.TRACK_ORG)) { result: ServerResponse ->
            if (result is OrganizationResponse) {
                val organization = result.objectBody
                organization?.let {
                    organizationId.value = organization.id
                    reloadOrganization(it.id)
                }
            }
        }
    }

    /**
     * Sets position and offset to 0 so a re-sorted or regrouped list starts at the top. Nothing
     * happens when there is no cache.
     */
    private fun resetTilesScroll() {
        appCache?.welteRaCache?.let {
            it.setTilesScrollPosition(0)
            it.setTilesScrollOffset(0)
        }
    }

    // Reads the stored settings in the background and publishes them on the main thread
    private fun reloadOrganization(organizationId: Int) {
        // The two settings are read in separate coroutines and each posts back through Main, since
        // LiveData.value must be set on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val type = AppPreferences.getTilesSorting(organizationId)
            launch(Dispatchers.Main) {
                sortType.value = type
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            val isGrouping = AppPreferences.isTilesGrouping(organizationId)
            launch(Dispatchers.Main) {
                groupingEnabled.value = isGrouping
            }
        }
    }

    private fun updateTiles(tiles: WelteRa?) {
        // "Multiple" means more than one tile: a size of 1 gives false, 2 gives true. A null
        // WelteRa sets both flags to false.
        multipleTilesAvailable.value = (tiles != null && tiles.tiles != null
                && tiles.tiles.size > 1)
        groupsAvailable.value = (tiles != null && tiles.groups != null && !tiles.groups.isEmpty())
    }

    fun getGroupingEnabled(): LiveData<Boolean> {
        return groupingEnabled
    }

    fun getGroupsAvailable(): LiveData<Boolean> {
        return groupsAvailable
    }

    fun getMenuVisible(): LiveData<Boolean> {
        return menuVisible
    }

    fun getUserCanProvision(): LiveData<Boolean> {
        return userCanProvision
    }

    fun getMultipleTilesAvailable(): LiveData<Boolean> {
        return multipleTilesAvailable
    }

    fun getSortType(): LiveData<SortType?> {
        return sortType
    }

    fun setGroupingEnabled(isGroupingEnabled: Boolean) {
        // When the value is unchanged, the early return skips both the scroll reset and the
        // preference write.
        if (groupingEnabled.value == isGroupingEnabled) return
        resetTilesScroll()
        groupingEnabled.value = isGroupingEnabled
        // The value is saved under the current organization, or under -1 if no id is set.
        AppPreferences.setTilesGrouping(isGroupingEnabled, organizationId.value ?: -1)
    }

    fun setSortType(sortType: SortType) {
        if (this.sortType.value == sortType) return
        resetTilesScroll()
        this.sortType.value = sortType
        AppPreferences.setTilesSorting(sortType, organizationId.value ?: -1)
    }

    /**
     * Passes this ViewModel to the listener's onEvent and drops both references so the ViewModel
     * no longer holds them.
     */
    override fun onCleared() {
        super.onCleared()
        listener?.onEvent(this)
        listener = null
        appCache = null
    }
}
