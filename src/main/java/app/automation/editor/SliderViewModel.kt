/*
 * Exposes slider progress as observable NavigationState, persisted under "state" and starting at
 * NavigationState.Condition. setRange, setValue and resetState each replace the whole state, so
 * only the most recent call is visible to observers.
 */
package app.automation.editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.automation.state.NavigationState

class SliderViewModel(stateHandle: SavedStateHandle) : ViewModel() {

    private val mutableState: MutableLiveData<NavigationState> = stateHandle.getLiveData("state", NavigationState.Condition)
    fun getState(): LiveData<NavigationState> {
        return mutableState
    }

    /**
     * Min and max are stored as given, and their order is not checked.
     */
    fun setRange(min: Int, max: Int) {
        mutableState.value = NavigationState.DataStream(min, max)
    }

    fun setValue(value: Int) {
        mutableState.value = NavigationState.Device(value)
    }

    fun resetState() {
        mutableState.value = NavigationState.Condition
    }

    companion object

}
