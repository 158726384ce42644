/*
 * Holds the devices that can be used for an automation action as a DeviceListState kept in the
 * SavedStateHandle. On creation it subscribes to the client's GET_DEVICES_FOR_AUTOMATION responses
 * and turns each into a state by how many devices came back. It then requests the list only if the
 * state is still loading.
 */
package cc.zenbefen.automation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.device.GetDevicesForAutomationAction
import cc.zenbefen.client.protocol.response.device.DeviceListForAutomationResponse
import app.protocol.ServerEventListener
import app.automation.state.AvailableDeviceListState
import app.automation.state.DeviceListState
import app.automation.state.EmptyDeviceListState
import app.automation.state.ErrorDeviceListState
import app.automation.state.LoadingDeviceListState
import app.automation.state.SingleDeviceListState

class ActionDeviceListViewModel(
    savedStateHandle: SavedStateHandle,
    private var client: ServerEventListener?
) : ViewModel() {

    companion object

    /**
     * Starts as LoadingDeviceListState unless a saved "state" value exists; that restored value
     * decides in init whether a new request is sent.
     */
    private val stateLiveData: MutableLiveData<DeviceListState> = savedStateHandle.getLiveData("state", LoadingDeviceListState)

    val state: LiveData<DeviceListState>
        get() = stateLiveData

    override fun onCleared() {
        super.onCleared()
        client?.onEvent(this)
    }

    fun refreshDevices() {
        // Setting Loading first lets observers show progress while the new request runs;
        // fetchDevices sends the same request without this reset.
        stateLiveData.setValue(LoadingDeviceListState)
        client?.onServerAction(GetDevicesForAutomationAction.createGetActionDevicesAction())
    }

    fun fetchDevices() {
        client?.onServerAction(GetDevicesForAutomationAction.createGetActionDevicesAction())
    }

    init {
        // A null body maps to an error with the server's message, zero devices to Empty, exactly
        // one to Single, two or more to Available; responses of other types are ignored.
        client?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICES_FOR_AUTOMATION)) { serverResponse ->
            if (serverResponse is DeviceListForAutomationResponse) {
                val devices = serverResponse.objectBody
                stateLiveData.setValue(
                    if (devices == null) {
                        ErrorDeviceListState(serverResponse.errorMessage)
                    } else if (devices.isEmpty()) {
                        EmptyDeviceListState
                    } else if (devices.size == 1) {
                        SingleDeviceListState(devices[0])
                    } else {
                        AvailableDeviceListState(devices)
                    }
                )
            }
        }

        // The listener above is registered before this request goes out.
        if (stateLiveData.value is LoadingDeviceListState) {
            fetchDevices()
        }
    }
}
