/*
 * Keeps the current context and passes it to registered listeners each time it is set. A listener
 * added after a context exists is called with it at once.
 */
package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextHolder {
    private val listeners = CopyOnWriteArraySet<ContextListener>()

    /**
     * Volatile, so a context set on one thread is seen by readers on other threads.
     */
    @Volatile
    private var context: Context? = null

    val appContext: Context?
        get() = context

    fun setContext(context: Context) {
         this.context = context
        listeners.forEach {
            it.onContextChanged(context)
        }
    }

    fun addListener(listener: ContextListener) {
        context?.let {
            listener.onContextChanged(it)
        }

        listeners.add(listener)
    }

    fun removeListener(listener: ContextListener) {
        listeners.remove(listener)
    }

    fun clear() {
        context = null
    }
}
