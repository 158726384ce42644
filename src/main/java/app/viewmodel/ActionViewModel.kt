package app.viewmodel

import androidx.lifecycle.B_2
import androidx.lifecycle.W_2
import androidx.lifecycle.y_2
import cc.zenbefen.model.additional.NoneAction

/**
 * Each call pushes the event and then NoneAction, in that order.
 */
class ActionViewModel : W_2() {

    private val liveEvent = B_2<Any>()
    val event: y_2<Any> get() = liveEvent

    fun sendEvent(event: Any) {
        liveEvent.o(event)
        //event is now sent, consume it
        liveEvent.m(NoneAction)
    }

}
