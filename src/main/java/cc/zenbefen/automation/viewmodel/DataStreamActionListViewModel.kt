/*
 * Loads a device's data streams, drops the ones that cannot be used as actions, and keeps the rest
 * as checkable items that the user can edit in place. The reply handler filters the body and
 * builds the state. The setters and updateActivation then find an item by id in
 * AvailableDataStreamActionListState.actions and change its fields directly. _available tracks
 * whether any item is checked, and markAvailable can force it to true. loadForDevice skips the
 * request when the same device is already loaded, which keeps those edits.
 */
package cc.zenbefen.automation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.automation.state.AvailableDataStreamActionListState
import app.automation.state.CheckableListItem
import app.automation.state.ColorDataStreamValueItem
import app.automation.state.DataStreamActionListState
import app.automation.state.EmptyDataStreamActionListState
import app.automation.state.EnumDataStreamValueItem
import app.automation.state.ErrorDataStreamActionListState
import app.automation.state.LoadingDataStreamActionListState
import app.automation.state.NumberDataStreamValueItem
import app.automation.state.SwitchDataStreamValueItem
import app.protocol.ServerEventListener
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.automation.GetDeviceDataStreamListForAutomationAction
import cc.zenbefen.client.protocol.response.automation.DataStreamListForAutomationResponse
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import cc.zenbefen.model.core.datastream.AutomationType
import cc.zenbefen.model.core.datastream.DataStreamEnumValue
import cc.zenbefen.model.core.datastream.datatype.EnumValueType
import cc.zenbefen.model.core.datastream.datatype.StringValueType

class DataStreamActionListViewModel(stateHandle: SavedStateHandle, client: ServerEventListener?) : ViewModel() {
    private var client: ServerEventListener? = client

    private val _state = stateHandle.getLiveData<DataStreamActionListState>(
        KEY_STATE,
        LoadingDataStreamActionListState
    )

    /**
     * Starts false and is recomputed by updateActivation, reset by loadForDevice when it replaces
     * a loaded list, and forced to true by markAvailable.
     */
    private val _available = stateHandle.getLiveData<Boolean>(KEY_AVAILABLE, false)
    /**
     * This is null until loadForDevice runs, and both refresh and retry depend on it.
     */
    private val deviceId = stateHandle.getLiveData<Int>(KEY_DEVICE_ID)

    val available: LiveData<Boolean>
        get() = _available

    val state: LiveData<DataStreamActionListState>
        get() = _state

    override fun onCleared() {
        super.onCleared()
        client?.onEvent(this)
    }

    init {
        client?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION)) { serverResponse: ServerResponse ->
            if (serverResponse is DataStreamListForAutomationResponse) {
                val body = serverResponse.objectBody
                _state.value = if (body == null) {
                    ErrorDataStreamActionListState(serverResponse.errorMessage)
                } else if (body.isEmpty()) {
                    EmptyDataStreamActionListState
                } else {
                    val actions = mutableListOf<DataStreamForAutomationDTO>()

                    // Skip enum data streams without mappings and string sensor data streams
                    for (item in body) {
                        // Example: given an enum stream with no mappings, a sensor stream of
                        // StringValueType and a number stream, only the number stream is kept.
                        val type = item.valueType
                        if (type is EnumValueType) {
                            val mappings = item.mappings
                            // A null mapping list and an empty mapping list are treated the same
                            // way.
                            if (mappings == null || mappings.isEmpty()) {
                                continue
                            }
                        } else if (item.automationType == AutomationType.SENSOR &&
                            type is StringValueType
                        ) {
                            continue
                        }

                        actions.add(item)
                    }

                    val result = actions.toTypedArray()
                    // Filtering can remove every item, so a non-empty body can still end in the
                    // empty state.
                    if (result.isEmpty()) {
                        EmptyDataStreamActionListState
                    } else {
                        AvailableDataStreamActionListState(result)
                    }
                }
            }
        }
    }

    fun loadForDevice(deviceId: Int) {
        // Example: after device 5 has loaded, loadForDevice(5) does nothing, so checks and values
        // set by the user survive. loadForDevice(6), or loadForDevice(5) while in an error or
        // empty state, reloads the list.
        if (this.deviceId.value != deviceId || _state.value !is AvailableDataStreamActionListState) {
            this.deviceId.value = deviceId
            // Clears the flag only when a loaded list is being discarded, because its checked
            // items no longer apply.
            if (_state.value is AvailableDataStreamActionListState) _available.value = false
            _state.value = LoadingDataStreamActionListState
            client?.onServerAction(
                GetDeviceDataStreamListForAutomationAction(
                    deviceId,
                    false,
                    true
                )
            )
        }
    }

    fun refresh() {
        // Unlike loadForDevice, this reloads unconditionally and leaves _available as it is.
        _state.value = LoadingDataStreamActionListState
        deviceId.value?.let { deviceId ->
            client?.onServerAction(
                GetDeviceDataStreamListForAutomationAction(
                    deviceId, false,
                    true
                )
            )
        }
    }

    fun retry() {
        deviceId.value?.let { deviceId ->
            client?.onServerAction(
                GetDeviceDataStreamListForAutomationAction(
                    deviceId, false,
                    true
                )
            )
        }
    }

    /**
     * Returns the first item whose id matches, or null when nothing matches or the list has not
     * loaded.
     */
    fun findDataStream(id: Int): CheckableListItem? {
        val state = _state.value
        return if (state is AvailableDataStreamActionListState) {
            for (item in state.actions) {
                if (item.id == id) {
                    return item
                }
            }

            null
        } else {
            null
        }
    }

    fun markAvailable() {
        _available.value = true
    }

    fun updateActivation(actionId: Int, newValue: Boolean) {
        val state = _state.value
        if (state is AvailableDataStreamActionListState) {
            val actions = state.actions
            val activeAction = actions.find { it.id == actionId }
            activeAction?.checked = newValue
            // Example: if A and B are checked and A is set to false, B keeps the flag true, and
            // unchecking B afterwards sets it to false. An unknown id with newValue true still
            // sets the flag to true.
            _available.value = newValue || actions.any { it.checked }
        }
    }

    fun setIntValue(actionId: Int, newValue: Int) {
        val state = _state.value
        if (state is AvailableDataStreamActionListState) {
            val activeAction = state.actions.find { it.id == actionId }
            // Only colour items take an int. For any other item type, or for an unknown id, the
            // call is ignored. Because the change happens in place, state observers are not
            // notified.
            if (activeAction != null && activeAction is ColorDataStreamValueItem) {
                activeAction.color = newValue
            }
        }
    }

    fun setEnumValue(actionId: Int, newValue: DataStreamEnumValue) {
        val state = _state.value
        if (state is AvailableDataStreamActionListState) {
            val activeAction = state.actions.find { it.id == actionId }
            // Copies both the key and the value from the chosen enum entry onto the item.
            if (activeAction != null && activeAction is EnumDataStreamValueItem) {
                activeAction.key = newValue.key
                activeAction.value = newValue.value
            }
        }
    }

    fun setNumericValue(actionId: Int, newValue: Double) {
        val state = _state.value
        if (state is AvailableDataStreamActionListState) {
            val activeAction = state.actions.find { it.id == actionId }
            if (activeAction != null) {
                // Switch items and number items both take a double. The return ends the method
                // after a switch item is updated.
                if (activeAction is SwitchDataStreamValueItem) {
                    activeAction.value = newValue
                    return
                }

                if (activeAction is NumberDataStreamValueItem) {
                    activeAction.value = newValue
                }
            }
        }
    }

    companion object {
        private const val KEY_STATE = "state"
        private const val KEY_AVAILABLE = "available"
        private const val KEY_DEVICE_ID = "deviceId"
    }
}
