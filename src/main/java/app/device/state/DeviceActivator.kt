package app.device.state

import androidx.activity.ComponentActivity

/**
 * Starts claiming a device by its code and hands back the outcome.
 */
interface DeviceActivator {
    val isEnabled: Boolean

    /** Starts the claim screen. */
    fun cancel()

    /** Registers with the activity; must run before it starts. */
    fun attach(componentActivity: ComponentActivity, callback: (DeviceState) -> Unit)
}
