/*
 * Holds the device-picking step of a creation flow as observable state, persisted in the
 * saved-state handle under the key "state". It starts as DeviceListCreationState, moves to a
 * ContentState built from the chosen device, and returns to the list state on reset.
 */
package app.automation.editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.automation.state.ContentState
import app.automation.state.CreationState
import app.automation.state.DeviceListCreationState
import cc.zenbefen.model.core.Device

class DeviceViewModel(stateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Backed by SavedStateHandle, so the last value is restored after process recreation instead
     * of falling back to the default.
     */
    private val mutableState: MutableLiveData<CreationState> = stateHandle.getLiveData("state", DeviceListCreationState)
    fun getState(): LiveData<CreationState> {
        return mutableState
    }

    /**
     * Setting value directly requires the main thread.
     */
    fun selectDevice(device: Device) {
        mutableState.value = ContentState(device.id, device.name, device.iconName, device.isExcludeFromAutomations)
    }

    fun resetState() {
        mutableState.value = DeviceListCreationState
    }

    companion object

}
