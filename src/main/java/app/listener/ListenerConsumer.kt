/*
 * Forwards each accepted value to the listener set last; calling accept before setListener throws
 * NullPointerException.
 */
package app.listener

import androidx.core.util.Consumer

class ListenerConsumer : Consumer<Any?> {
    private var listener: Consumer<Any?>? = null

    fun setListener(listener: Consumer<Any?>) {
        this.listener = listener
    }

    override fun accept(`object`: Any?) {
        val listener = listener
        if (listener == null) throw NullPointerException("Listener is not set.")
        listener.accept(`object`)
    }
}
