/*
 * Loads the list of devices offered for automation conditions and publishes it as a
 * DeviceListState. init first registers the reply handler and then sends the request built by
 * createGetConditionDevicesAction. The request goes out only while the state, which is restored
 * from the SavedStateHandle, is still loading. refresh and retry send the same request, and no
 * device id is involved.
 */
package cc.zenbefen.automation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.automation.state.AvailableDeviceListState
import app.automation.state.DeviceListState
import app.automation.state.EmptyDeviceListState
import app.automation.state.ErrorDeviceListState
import app.automation.state.LoadingDeviceListState
import app.protocol.ServerEventListener
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.device.GetDevicesForAutomationAction
import cc.zenbefen.client.protocol.response.device.DeviceListForAutomationResponse

class ConditionDeviceListViewModel(stateHandle: SavedStateHandle, client: ServerEventListener?) : ViewModel() {
    private var client: ServerEventListener? = client

    /**
     * The initial value applies only when the handle has no saved state, so a recreated view model
     * sees its last published state here.
     */
    private val _state = stateHandle.getLiveData<DeviceListState>(KEY_STATE, LoadingDeviceListState)

    val state: LiveData<DeviceListState>
        get() = _state

    override fun onCleared() {
        super.onCleared()
        client?.onEvent(this)
    }

    init {
        client?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICES_FOR_AUTOMATION)) { serverResponse: ServerResponse ->
            if (serverResponse is DeviceListForAutomationResponse) {
                val body = serverResponse.objectBody
                // The outcome depends only on the body: null gives an error with errorMessage, an
                // empty list gives the empty state, and anything else gives the available state.
                _state.value = if (body == null) {
                    ErrorDeviceListState(serverResponse.errorMessage)
                } else if (body.isEmpty()) {
                    EmptyDeviceListState
                } else {
                    AvailableDeviceListState(body)
                }
            }
        }

        // For example, after recreation with an available list restored this check fails and no
        // request is sent. A fresh handle starts in loading, so the request goes out. The handler
        // is registered above so that it is in place before this request is sent.
        if (_state.value is LoadingDeviceListState) {
            client?.onServerAction(GetDevicesForAutomationAction.createGetConditionDevicesAction())
        }
    }

    fun refresh() {
        // Showing loading first lets observers clear the old list while the request is pending.
        _state.value = LoadingDeviceListState
        client?.onServerAction(GetDevicesForAutomationAction.createGetConditionDevicesAction())
    }

    fun retry() {
        // The state is kept unchanged until the reply arrives.
        client?.onServerAction(GetDevicesForAutomationAction.createGetConditionDevicesAction())
    }

    companion object {
        private const val KEY_STATE = "state"
    }
}
