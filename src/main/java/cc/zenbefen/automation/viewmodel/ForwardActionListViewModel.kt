/*
 * Loads a device's data stream list without filtering and keeps it as DataStreamDtoList inside a
 * MenuState. init registers the reply handler, and loadForDevice, refresh and retry send
 * GetDeviceDataStreamListForAutomationAction with the flags false, true. loadForDevice skips the
 * request when that device's list is already loaded. The state and device id are stored in the
 * SavedStateHandle, and findDataStream reads from the loaded list.
 */
package cc.zenbefen.automation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.automation.state.MenuState
import app.automation.state.DataStreamDtoList
import app.automation.state.EmptyForwardActionListState
import app.automation.state.ErrorForwardActionListState
import app.automation.state.LoadingForwardActionListState
import app.protocol.ServerEventListener
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.automation.GetDeviceDataStreamListForAutomationAction
import cc.zenbefen.client.protocol.response.automation.DataStreamListForAutomationResponse
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO

/**
 * Data stream list for a device with no filtering of items. The loaded list is held as
 * DataStreamDtoList inside the MenuState.
 */
class ForwardActionListViewModel(stateHandle: SavedStateHandle, client: ServerEventListener?) : ViewModel() {

    /**
     * Starts in LoadingForwardActionListState unless the handle already holds a saved MenuState.
     */
    private val _state = stateHandle.getLiveData<MenuState>(KEY_STATE, LoadingForwardActionListState)
    private var client: ServerEventListener? = client
    /**
     * This stays null until loadForDevice stores an id, and refresh and retry read it.
     */
    private val deviceId = stateHandle.getLiveData<Int>(KEY_DEVICE_ID)

    val state: LiveData<MenuState>
        get() = _state

    override fun onCleared() {
        super.onCleared()
        // Hands back the instance that init registered with onEventWithArray.
        client?.onEvent(this)
    }

    init {
        client?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION)) { serverResponse: ServerResponse ->
            if (serverResponse is DataStreamListForAutomationResponse) {
                val body = serverResponse.objectBody
                // A null body gives an error state carrying errorMessage, an empty body gives the
                // empty state, and any other body is wrapped as is. The reply's device is not
                // checked.
                _state.setValue(
                    if (body == null) {
                        ErrorForwardActionListState(serverResponse.errorMessage)
                    } else if (body.isEmpty()) {
                        EmptyForwardActionListState
                    } else {
                        DataStreamDtoList(body)
                    }
                )
            }
        }
    }

    fun loadForDevice(deviceId: Int) {
        // Example: once device 3's list is loaded, loadForDevice(3) does nothing, while
        // loadForDevice(4), or loadForDevice(3) after an error, sends a new request.
        if (this.deviceId.value != deviceId || _state.value !is DataStreamDtoList) {
            this.deviceId.setValue(deviceId)
            _state.value = LoadingForwardActionListState
            client?.onServerAction(GetDeviceDataStreamListForAutomationAction(deviceId, false, true))
        }
    }

    fun refresh() {
        // The state switches to loading even when no device id is stored, in which case no request
        // follows.
        _state.value = LoadingForwardActionListState
        deviceId.value?.let { client?.onServerAction(GetDeviceDataStreamListForAutomationAction(it, false, true)) }
    }

    fun retry() {
        // The current state is kept until the reply arrives.
        deviceId.value?.let { client?.onServerAction(GetDeviceDataStreamListForAutomationAction(it, false, true)) }
    }

    /**
     * Performs a linear scan that returns the first stream with a matching id, or null when the id
     * is absent or the state is not a loaded list.
     */
    fun findDataStream(dataStreamId: Int): DataStreamForAutomationDTO? {
        val model = _state.value
        return if (model is DataStreamDtoList) {
            var result: DataStreamForAutomationDTO? = null
            for (item in model.list) {
                if (item.id == dataStreamId) {
                    result = item
                    break
                }
            }
            result
        } else {
            null
        }
    }

    companion object {
        private const val KEY_STATE = "state"
        private const val KEY_DEVICE_ID = "deviceId"
    }
}
