/*
 * Provides the organization's locations as LocationMetaFieldState for a location metafield,
 * together with whether the user may create new locations. The permission is read from the account
 * role once in init and copied into every Loaded state. Locations come either from the repository
 * cache through fetchLocations or from a GET_ORG_LOCATIONS response, which replaces the list. A
 * CREATE_ORG_LOCATION response appends the new location to a list that is already loaded.
 */
package cc.zenbefen.metafields.device.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.organization.GetOrganizationLocationsAction
import cc.zenbefen.client.protocol.response.organization.CreateOrgLocationResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationLocationListResponse
import cc.zenbefen.model.core.organization.OrgLocation
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.repository.AccountRepository
import app.misc.hasPermission
import app.protocol.ServerEventListener
import device.metafield.state.LocationMetaFieldState

@Suppress("unused")
class LocationMetaFieldViewModel(
    private var accountRepository: AccountRepository?,
    private var apiClient: ServerEventListener?
) : ViewModel() {

    private val locationsData: MutableLiveData<LocationMetaFieldState> =
        MutableLiveData(LocationMetaFieldState.Empty)

    private val allowCreateLiveData = MutableLiveData<Boolean>()

    val locationsLiveData: LiveData<LocationMetaFieldState>
        get() = locationsData

    init {
        // This flag is set only here, so later role changes are not picked up, and a null result
        // counts as false when states are built.
        allowCreateLiveData.value = accountRepository?.role.hasPermission(Permission.ORG_LOCATION_CREATE)

        apiClient?.onEventWithArray(this, shortArrayOf(Action.GET_ORG_LOCATIONS)) { response ->
            if (response is OrganizationLocationListResponse) {
                val locations = response.objectBody?.locations

                locationsData.value =
                    LocationMetaFieldState.Loaded(
                        locations?.map { OrgLocation(it) }?.toTypedArray() ?: emptyArray(),
                        allowCreateLiveData.value ?: false
                    )
            }
        }
        apiClient?.onEventWithArray(this, shortArrayOf(Action.CREATE_ORG_LOCATION)) { response ->
            if (response is CreateOrgLocationResponse) {
                // A location created before any list has loaded is dropped rather than becoming a
                // one-item list. Otherwise a new Loaded is built, for example three locations
                // become four, keeping the stored permission flag.
                response.objectBody?.let { location ->
                    val state = locationsLiveData.value as? LocationMetaFieldState.Loaded
                        ?: return@onEventWithArray

                    locationsData.value =
                        LocationMetaFieldState.Loaded(
                            state.locations + OrgLocation(location),
                            state.locationCreatePermissionGranted
                        )
                }
            }
        }

        if (locationsData.value == LocationMetaFieldState.Empty) {
            fetchLocations()
        }
    }

    override fun onCleared() {
        super.onCleared()
        apiClient?.onEvent(this)
        accountRepository = null
    }

    /**
     * Находит локацию по ID среди тех, которые уже загружены.
     * Не вызывает сетевых запросов — только читает из текущего состояния.
     * @param id Идентификатор локации, которую нужно найти.
     * @return OrgLocation объект, либо null, если не найден или список локаций ещё не загружен.
     */
    fun findLocation(id: Int): OrgLocation? {
        val state = locationsLiveData.value as? LocationMetaFieldState.Loaded
        return state?.locations?.find { it.id == id }
    }

    /**
     * Загрузка списка локаций организации.
     * Сначала пытается взять данные из локального репозитория,
     * если их нет - выполняет сетевой запрос.
     */
    fun fetchLocations() {
        // A non-null cached list, even an empty one, is used without any request.
        accountRepository?.organizationLocations?.let { locations ->
            locationsData.value =
                LocationMetaFieldState.Loaded(
                    locations.map { OrgLocation(it) }.toTypedArray(),
                    allowCreateLiveData.value ?: false
                )
        } ?: run {
            apiClient?.onServerAction(GetOrganizationLocationsAction())
        }
    }

    /**
     * Unlike fetchLocations, this skips the repository cache, and the result arrives through the
     * GET_ORG_LOCATIONS handler, which replaces the whole list.
     */
    fun refreshLocations() {
        apiClient?.onServerAction(GetOrganizationLocationsAction())
    }
}
