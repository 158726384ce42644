/*
 * Holds one process-wide night-mode flag and pushes it to registered listeners. A new listener is
 * called at once with the current value, and setNightMode notifies only on an actual change.
 */
package cc.zenbefen.theme.utils

object NightModeManager {
    private var nightMode: Boolean = false
    private val listeners: MutableSet<NightModeListener> = mutableSetOf()

    fun addListener(listener: NightModeListener) {
        // A set keeps one entry per listener, but adding the same listener again still triggers
        // the immediate callback.
        listeners.add(listener)
        listener.onNightModeChanged(nightMode)
    }

    fun removeListener(listener: NightModeListener) {
        listeners.remove(listener)
    }

    fun setNightMode(enabled: Boolean) {
        if (nightMode == enabled) return
        nightMode = enabled
        listeners.forEach { it.onNightModeChanged(nightMode) }
    }

    interface NightModeListener {
        fun onNightModeChanged(nightModeEnabled: Boolean)
    }
}
