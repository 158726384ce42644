/*
 * Shows the automation statuses of one selected device, gated by the AUTOMATION_VIEW permission.
 * The permission flag, selected device id and screen state live in LiveData backed by the
 * SavedStateHandle. Callers pick a device with loadAutomationStatuses, which sends
 * GetDeviceAutomationStatusesAction through the client. Server responses come back to the
 * registered listeners, which turn them into error, idle or list states.
 */
package cc.zenbefen.device.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import app.device.model.DeviceStatusesState
import app.device.model.EmptyScreenState
import app.device.model.ErrorAutomationStatusListState
import app.device.model.IdleScreenState

import app.protocol.ServerEventListener

import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.device.GetDeviceAutomationStatusesAction
import cc.zenbefen.client.protocol.response.device.DeviceAutomationStatusesResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.repository.AccountRepository

public class AutomationStatusListViewModel(
    state: SavedStateHandle,
    accountRepository: AccountRepository,
    private var client: ServerEventListener?,
) : ViewModel() {

    private val supportedData: MutableLiveData<Boolean> = state.getLiveData(KEY_SUPPORTED)
    private val deviceIdData: MutableLiveData<Int> = state.getLiveData(KEY_DEVICE_ID)
    /**
     * The state starts as EmptyScreenState when nothing was saved.
     */
    private val stateData: MutableLiveData<Any> = state.getLiveData(KEY_STATE, EmptyScreenState)

    init {
        // With no role available, supportedData stays unset, so isSupported reports false.
        accountRepository.role?.also {
            supportedData.value = it.hasPermission(Permission.AUTOMATION_VIEW)
        }

        // Re-evaluates the permission once a login response arrives and reloads if allowed.
        client?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { event ->
            if (event is LoginResponse) {
                val role = event.loginDTO?.role
                // A login response without a role leaves the flag and state unchanged.
                if (role != null) {
                    val hasPermission = role.hasPermission(Permission.AUTOMATION_VIEW)
                    supportedData.value = hasPermission
                    if (hasPermission) {
                        refresh()
                    }
                }
            }
        }

        // Only responses for the currently selected device update the state.
        client?.onEventWithArray(this, shortArrayOf(Action.GET_AUTOMATIONS_FOR_DEVICE_INFO)) { event ->
            if (event is DeviceAutomationStatusesResponse) {
                val deviceId = event.deviceId
                // Responses for another device are dropped. For example, after switching from
                // device 3 to device 5, a late response for 3 does not overwrite the state.
                if (deviceId == deviceIdData.value) {
                    val items = event.objectBody
                    // A null body becomes an error state carrying the server message. An empty
                    // list becomes IdleScreenState, and any other list becomes
                    // DeviceStatusesState.
                    stateData.value = when {
                        items == null -> ErrorAutomationStatusListState(event.errorMessage)
                        items.isEmpty() -> IdleScreenState
                        else -> DeviceStatusesState(items)
                    }
                }
            }
        }

        // This only sends a request when the saved handle already holds a device id, such as after
        // state restoration.
        refresh()
    }

    public val isSupported: Boolean
        get() = supportedData.value ?: false

    public fun getState(): LiveData<Any> = stateData

    public fun loadAutomationStatuses(deviceId: Int) {
        val current = deviceIdData.value
        // Selecting the already selected device does nothing, so no duplicate request is sent.
        if (current == null || current != deviceId) {
            deviceIdData.value = deviceId
            stateData.value = EmptyScreenState
            client?.onServerAction(GetDeviceAutomationStatusesAction(deviceId))
        }
    }

    /**
     * Unlike refresh, this keeps the current state visible while the request is pending.
     */
    public fun requestStatuses() {
        val deviceId = deviceIdData.value ?: return
        client?.onServerAction(GetDeviceAutomationStatusesAction(deviceId))
    }

    public fun refresh() {
        val deviceId = deviceIdData.value ?: return
        stateData.value = EmptyScreenState
        client?.onServerAction(GetDeviceAutomationStatusesAction(deviceId))
    }

    override fun onCleared() {
        super.onCleared()
        client?.onEvent(this)
        // After clearing, every later client call here is skipped.
        client = null
    }

    public companion object {
        private const val KEY_SUPPORTED: String = "supported"
        private const val KEY_DEVICE_ID: String = "deviceId"
        private const val KEY_STATE: String = "state"
    }
}
