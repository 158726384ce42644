/*
 * Sends one-off events to observers, then resets the value to NoneAction so that a later observer
 * does not receive the old event again.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cc.zenbefen.model.additional.NoneAction

class ActionViewModel : ViewModel() {

    private val liveEvent = MutableLiveData<Any>()
    val event: LiveData<Any> get() = liveEvent

    /**
     * setValue delivers the event right away on the main thread. postValue queues NoneAction,
     * which arrives afterwards.
     */
    fun sendEvent(event: Any) {
        liveEvent.value = event
        //event is now sent, consume it
        liveEvent.postValue(NoneAction)
    }

}
