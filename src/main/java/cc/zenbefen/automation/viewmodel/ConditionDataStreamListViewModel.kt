/*
 * Fetches a device's data stream list with GetDeviceDataStreamListForAutomationAction using the
 * flags true, false, and publishes the result as a DataStreamListState. The client callback
 * registered in init is the only place that leaves the loading state. loadForDevice stores the
 * device id in the SavedStateHandle, and refresh and retry reuse that stored id. The state itself
 * also lives in the handle and defaults to loading.
 */
package cc.zenbefen.automation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.automation.state.AvailableDataStreamListState
import app.automation.state.DataStreamListState
import app.automation.state.EmptyDataStreamListState
import app.automation.state.ErrorDataStreamListState
import app.automation.state.LoadingDataStreamListState
import app.protocol.ServerEventListener
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.automation.GetDeviceDataStreamListForAutomationAction
import cc.zenbefen.client.protocol.response.automation.DataStreamListForAutomationResponse

class ConditionDataStreamListViewModel(stateHandle: SavedStateHandle, client: ServerEventListener?) : ViewModel() {
    private var client: ServerEventListener? = client

    private val _state = stateHandle.getLiveData<DataStreamListState>(
        KEY_STATE,
        LoadingDataStreamListState
    )

    /**
     * This is null until loadForDevice is called, which makes refresh and retry no-ops for the
     * request before then.
     */
    private val deviceId = stateHandle.getLiveData<Int>(KEY_DEVICE_ID)

    val state: LiveData<DataStreamListState>
        get() = _state

    override fun onCleared() {
        super.onCleared()
        // Hands back the same instance used as the first argument of onEventWithArray in init.
        client?.onEvent(this)
    }

    init {
        client?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION)) { serverResponse: ServerResponse ->
            if (serverResponse is DataStreamListForAutomationResponse) {
                val body = serverResponse.objectBody
                // Worked cases: a null body gives an error state, an empty list gives
                // EmptyDataStreamListState, and a list with one stream gives
                // AvailableDataStreamListState. Replies are not filtered by device id.
                _state.value = if (body == null) {
                    ErrorDataStreamListState(serverResponse.errorMessage)
                } else if (body.isEmpty()) {
                    EmptyDataStreamListState
                } else {
                    AvailableDataStreamListState(body)
                }
            }
        }
    }

    fun loadForDevice(deviceId: Int) {
        this.deviceId.setValue(deviceId)
        // Loading is set on every call, even for the same device id, so each call always sends a
        // fresh request.
        _state.value = LoadingDataStreamListState
        client?.onServerAction(
            GetDeviceDataStreamListForAutomationAction(
                deviceId,
                true,
                false
            )
        )
    }

    fun refresh() {
        // The state is set to loading before the id check, so with no stored device id the state
        // stays loading and no request is sent.
        _state.value = LoadingDataStreamListState
        deviceId.value?.let { deviceId ->
            client?.onServerAction(
                GetDeviceDataStreamListForAutomationAction(
                    deviceId,
                    true,
                    false
                )
            )
        }
    }

    fun retry() {
        // The state is not reset to loading, so an error state stays visible until the next reply
        // replaces it.
        deviceId.value?.let { deviceId ->
            client?.onServerAction(
                GetDeviceDataStreamListForAutomationAction(
                    deviceId,
                    true,
                    false
                )
            )
        }
    }

    companion object {
        private const val KEY_STATE = "state"
        private const val KEY_DEVICE_ID = "deviceId"
    }
}
