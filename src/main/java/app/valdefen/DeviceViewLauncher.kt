package app.valdefen

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

/**
 * Launcher configurator for device view operations.
 */
class DeviceViewLauncher(private val onDeleted: () -> Unit) {

    /**
     * Stays null until register runs, so launch before then does nothing.
     */
    private var launcher: ActivityResultLauncher<DeviceViewRequest>? = null

    /**
     * Launch device view activity.
     */
    fun launch(deviceId: Int, allowControl: Boolean) {
        launcher?.launch(DeviceViewRequest(deviceId, allowControl))
    }

    /**
     * Call during fragment setup; AndroidX rejects result registration once the fragment is past
     * the created state.
     */
    fun register(fragment: Fragment) {
        launcher = fragment.registerForActivityResult(DeviceViewContract()) { result ->
            handleResult(result)
        }
    }

    // Result code 2 means the device was deleted.
    private fun handleResult(result: Int?) {
        // Any other result code is ignored.
        if (result == 2) {
            onDeleted()
        }
    }
}
