/*
 * Runs a manual device-creation screen as a small state machine whose values live in a
 * SavedStateHandle. The caller picks a tile template with selectTemplate and may edit the name and
 * icon through the exposed MutableLiveData. Calling submitCreate then sends a create action
 * through the client. A successful create response requests a tile refresh and moves to
 * AwaitingState, and the next tile response turns that into SuccessState with the new device id.
 * Three listeners registered in init on the shared client update the template list and the state,
 * and onCleared hands this view model back to the client.
 */
package cc.zenbefen.shell.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import app.protocol.ServerEventListener
import app.drawer.model.CreationState
import app.drawer.model.CreationState.AwaitingState
import app.drawer.model.CreationState.CancelledState
import app.drawer.model.CreationState.ErrorState
import app.drawer.model.CreationState.IdleState
import app.drawer.model.CreationState.ReadyState
import app.drawer.model.CreationState.SuccessState

import cc.zenbefen.client.protocol.action.device.CreateDeviceAction
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.dto.CreateDeviceDTO
import cc.zenbefen.client.protocol.response.device.DeviceResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository

class DeviceManualCreateViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    dashboardRepository: DashboardRepository,
    private var client: ServerEventListener?
) : ViewModel() {

    /**
     * Each keyed entry survives process recreation, and the initial value is used only when the
     * key is absent, so a restored state is not reset to ReadyState.
     */
    private val stateLiveData = stateHandle.getLiveData<CreationState>("state", ReadyState.Instance)
    private val templatesLiveData = stateHandle.getLiveData<Array<TileTemplate>>("templates")

    /**
     * Owner and organization are taken from the account only on first creation and are read back
     * from the saved state after that. Either may be null, in which case submitCreate uses 0.
     */
    private val ownerIdLiveData = stateHandle.getLiveData("ownerId", accountRepository.account?.id)
    private val orgIdLiveData = stateHandle.getLiveData("orgId", accountRepository.getSelectedOrganizationId())

    private val templateLiveData = stateHandle.getLiveData<TileTemplate>("template")
    private val deviceNameLiveData = stateHandle.getLiveData<String>("name")
    private val iconLiveData = stateHandle.getLiveData<String>("icon")

    init {
        // Stores a copy of the repository's templates rather than the repository's own array. A
        // null or empty result triggers loadTiles at the end of init.
        templatesLiveData.value = TileTemplate.cloneArray(dashboardRepository.welteRa?.templates)

        // Every listener is registered with this view model as owner, the same object onCleared
        // later passes to client.onEvent.
        client?.onEventWithArray(this, shortArrayOf(LOGIN)) { serverResponse ->
            if (serverResponse is LoginResponse) {
                serverResponse.loginDTO?.welteRa?.templates?.let { welteRaTemplates ->
                    templatesLiveData.value = TileTemplate.cloneArray(welteRaTemplates)
                }
            }
        }

        // Tile responses arrive both for loadTiles and for the refresh sent after a successful
        // create. Both update the template list, but only the AwaitingState case completes a
        // creation.
        client?.onEventWithArray(this, shortArrayOf(GET_DEVICE_TILES)) { serverResponse ->
            if (serverResponse is WelteRaResponse) {
                serverResponse.objectBody?.templates?.let { welteRaTemplates ->
                    templatesLiveData.value = TileTemplate.cloneArray(welteRaTemplates)
                }

                // A created device is reported as done once the refreshed tiles arrive
                if (stateLiveData.value is AwaitingState) {
                    stateLiveData.value =
                        SuccessState((stateLiveData.value as AwaitingState).getDeviceId())
                }
            }
        }

        client?.onEventWithArray(this, shortArrayOf(CREATE_DEVICE)) { serverResponse ->
            if (serverResponse is DeviceResponse) {
                // On success the tile refresh is requested before AwaitingState is set. For
                // example, a response with deviceId 7 gives AwaitingState(7), and the following
                // tile response gives SuccessState(7).
                stateLiveData.value = if (serverResponse.isSuccess()) {
                    client?.onServerAction(GetWelteRaAction(false))
                    AwaitingState(serverResponse.deviceId)
                } else {
                    // A failure keeps no detail from the response.
                    ErrorState(null)
                }
            }
        }

        // Runs after all listeners are registered, so the answer to this request is handled.
        if (templatesLiveData.value.isNullOrEmpty()) {
            loadTiles()
        }
    }

    fun getState(): LiveData<CreationState> = stateLiveData
    fun getTemplates(): LiveData<Array<TileTemplate>> = templatesLiveData

    fun getDeviceNameLiveData(): MutableLiveData<String> {
        return deviceNameLiveData
    }

    fun getIconLiveData(): MutableLiveData<String> {
        return iconLiveData
    }

    fun getClient(): ServerEventListener? {
        return client
    }

    fun loadTiles() {
        client?.onServerAction(GetWelteRaAction(false))
    }

    /**
     * Overwrites any earlier name and icon edits with the template's values. It then sets
     * CancelledState, which isDone reports as true.
     */
    fun selectTemplate(template: TileTemplate) {
        templateLiveData.value = template
        deviceNameLiveData.value = template.name
        iconLiveData.value = template.iconName

        stateLiveData.value = CancelledState.Instance
    }

    fun resetState() {
        stateLiveData.value = ReadyState.Instance
    }

    /**
     * Steps back one state per call: CancelledState becomes ReadyState and ErrorState becomes
     * CancelledState, and both return true. Any other state is left unchanged and false is
     * returned.
     */
    fun resetTransientState(): Boolean {
        return when (stateLiveData.value) {
            is CancelledState -> {
                stateLiveData.value = ReadyState.Instance
                true
            }

            is ErrorState -> {
                stateLiveData.value = CancelledState.Instance
                true
            }

            else -> false
        }
    }

    fun submitCreate() {
        // IdleState is set even when client is null; then no action is sent, and no response will
        // move the state on.
        stateLiveData.value = IdleState.Instance

        client?.let {
            val template = templateLiveData.value

            // Missing product, organization and owner fall back to 0. Name and icon fall back to
            // the template's values, then to an empty string.
            val dto = CreateDeviceDTO(
                productId = template?.productId ?: 0,
                orgId = orgIdLiveData.value ?: 0,
                ownerId = ownerIdLiveData.value ?: 0L,
                name = deviceNameLiveData.value ?: template?.name ?: "",
                iconName = iconLiveData.value ?: template?.iconName ?: ""
            )

            it.onServerAction(CreateDeviceAction(dto))
        }
    }

    fun isDone(): Boolean {
        return stateLiveData.value is CancelledState || stateLiveData.value is ErrorState
    }

    override fun onCleared() {
        super.onCleared()
        // After the client reference is dropped, loadTiles and submitCreate send nothing.
        client?.onEvent(this)
        client = null
    }

    companion object {
        /**
         * Event codes the three listeners subscribe to.
         */
        private const val LOGIN = 2.toShort()
        private const val GET_DEVICE_TILES = 56.toShort()
        private const val CREATE_DEVICE = 42.toShort()
    }
}
