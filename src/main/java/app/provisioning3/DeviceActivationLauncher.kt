/*
 * Wraps an activity result launcher for the device claiming screen and forwards the parsed
 * DeviceState to the callback given at attach. attach must run before cancel, because cancel does
 * nothing while no launcher has been registered.
 */
package app.provisioning3

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import app.device.state.DeviceActivator
import app.device.state.DeviceState

class DeviceActivationLauncher : DeviceActivator {

    private var launcher: ActivityResultLauncher<Void?>? = null

    override val isEnabled = true

    override fun cancel() {
        // Launches the claiming contract with no input. Until register has run, the launcher is
        // null and the safe call skips the launch.
        launcher?.launch(null)
    }

    override fun attach(componentActivity: ComponentActivity, callback: (DeviceState) -> Unit) {
        register(componentActivity, callback)
    }

    fun register(componentActivity: ComponentActivity, result: (DeviceState) -> Unit) {
        // registerForActivityResult has to be called before the activity reaches STARTED. Each
        // call replaces any earlier launcher and callback.
        launcher = componentActivity.registerForActivityResult(DeviceClaimingContract()) {
            deliverResult(result, it)
        }
    }

    private fun deliverResult(result: (DeviceState) -> Unit, state: DeviceState) {
        result(state)
    }
}
