/*
 * Registers the profiling contract on an activity and maps the returned result code to one of
 * three callbacks: restart, restart with copied metadata, or close. register must run before
 * launchProfiling, since until then the launcher is null and nothing launches.
 */
package app.provisioning3

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResult
import cc.zenbefen.model.core.device.MetaFieldList
import app.util2.getParcelableFromIntent

class DeviceProfilingLauncher(private val onRestart: () -> Unit,
                              private val onRestartAndCopyMeta: (MetaFieldList?) -> Unit,
                              private val onClose: () -> Unit) {

    private var launcher: ActivityResultLauncher<DeviceProfilingInput>? = null

    fun register(activity: ComponentActivity) {
        launcher = activity.registerForActivityResult(DeviceProfilingContract()) {
            handleResult(it)
        }
    }

    private fun handleResult(result: ActivityResult?) {
        // A null result is treated like any unrecognised code and closes.
        if (result == null) {
            onClose()
        } else {
            // result code 2 restarts, 3 restarts and copies the returned metas
            when (result.resultCode) {
                2 -> onRestart()
                // Code 3 reads the "metas" MetaFieldList from the returned data, passing null when
                // the data or extra is missing. Any code other than 2 or 3, including RESULT_OK
                // (-1) and RESULT_CANCELED (0), closes.
                3 ->
                    onRestartAndCopyMeta(result.data?.getParcelableFromIntent("metas", MetaFieldList::class.java))
                else -> onClose()
            }
        }
    }

    fun launchProfiling(deviceId: Int, setupReview: Boolean) {
        launcher?.launch(DeviceProfilingInput(setupReview, deviceId))
    }
}
