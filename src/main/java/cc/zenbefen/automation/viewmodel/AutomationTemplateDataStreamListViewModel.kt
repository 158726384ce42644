/*
 * Loads one device's data stream list for automations and exposes the outcome as a
 * DataStreamListState LiveData. init registers a reply handler with the client for
 * GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION, and loadForDevice, refresh and retry send
 * GetDeviceDataStreamListForAutomationAction requests whose replies that handler turns into an
 * error, empty or available state. Both the state and the device id are kept in the
 * SavedStateHandle, so their last values come back through the handle when the view model is
 * recreated.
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

class AutomationTemplateDataStreamListViewModel(stateHandle: SavedStateHandle, client: ServerEventListener?) : ViewModel() {

    private var client: ServerEventListener? = client

    /**
     * getLiveData falls back to LoadingDataStreamListState only when the handle holds nothing
     * under KEY_STATE, so a restored state is kept as it is.
     */
    private val _state = stateHandle.getLiveData<DataStreamListState>(
        KEY_STATE,
        LoadingDataStreamListState
    )

    /**
     * This has no initial value, so it stays null until loadForDevice runs, and refresh and retry
     * send nothing while it is null.
     */
    private val deviceId = stateHandle.getLiveData<Int>(KEY_DEVICE_ID)

    val state: LiveData<DataStreamListState>
        get() = _state

    override fun onCleared() {
        super.onCleared()
        // Passes the same instance that init handed to onEventWithArray.
        client?.onEvent(this)
    }

    init {
        client?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION)) { serverResponse: ServerResponse ->
            if (serverResponse is DataStreamListForAutomationResponse) {
                val body = serverResponse.objectBody
                // A null body is treated as a failure and shows the reply's errorMessage. The
                // reply is never compared with deviceId, so whichever reply arrives last sets the
                // state.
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
        _state.value = LoadingDataStreamListState
        // Both flags are true here, while the condition list sends true, false for the same
        // action.
        client?.onServerAction(
            GetDeviceDataStreamListForAutomationAction(
                deviceId,
                true,
                true
            )
        )
    }

    fun refresh() {
        _state.value = LoadingDataStreamListState
        deviceId.value?.let { deviceId ->
            client?.onServerAction(
                GetDeviceDataStreamListForAutomationAction(
                    deviceId,
                    true,
                    true
                )
            )
        }
    }

    /**
     * Leaves the current state, for example an error, on screen until the reply arrives, whereas
     * refresh switches to loading first.
     */
    fun retry() {
        deviceId.value?.let { deviceId ->
            client?.onServerAction(
                GetDeviceDataStreamListForAutomationAction(
                    deviceId,
                    true,
                    true
                )
            )
        }
    }

    companion object {
        private const val KEY_STATE = "state"
        private const val KEY_DEVICE_ID = "deviceId"
    }
}
