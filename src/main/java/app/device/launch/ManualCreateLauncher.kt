/*
 * Wraps ManualCreateContract for an activity: register creates the launcher, launch opens the
 * screen, and every result, null included, is passed on to onCreated.
 */
package app.device.launch

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher

/**
 * Entry point to activity result contract to create [DeviceManualCreateActivity]
 * */
class ManualCreateLauncher(private val onCreated: (Int?) -> Unit) {

    private var resultLauncher: ActivityResultLauncher<Void?>? = null

    /**
     * Must run before the activity is started, as AndroidX requires for result registration.
     */
    fun register(activity: ComponentActivity) {
        resultLauncher = activity.registerForActivityResult(ManualCreateContract()) { deviceId: Int? ->
            deliverResult(deviceId)
        }
    }

    /**
     * Does nothing if register was never called.
     */
    fun launch() {
        resultLauncher?.launch(null)
    }

    private fun deliverResult(deviceId: Int?) {
        onCreated(deviceId)
    }
}
