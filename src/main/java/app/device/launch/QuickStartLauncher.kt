/*
 * Registers QuickStartContract on an activity and launches it, passing only non-negative device
 * ids to onCreated, so cancelled or failed runs produce no callback.
 */
package app.device.launch

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher

/**
 * Entry point to activity result contract to create [DeviceQuickStartActivity]
 * */
class QuickStartLauncher(private val onCreated: (Int) -> Unit) {

    private var resultLauncher: ActivityResultLauncher<Void?>? = null

    fun register(activity: ComponentActivity) {
        // The !! holds because QuickStartContract.parseResult always yields a number.
        resultLauncher = activity.registerForActivityResult(QuickStartContract()) { deviceId: Int? ->
            deliverResult(deviceId!!)
        }
    }

    fun launch() {
        resultLauncher?.launch(null)
    }

    private fun deliverResult(deviceId: Int) {
        // -1 and any other negative id are dropped here; 0 is delivered.
        if (deviceId >= 0) {
            onCreated(deviceId)
        }
    }
}
