/*
 * Builds the intent for the device profiling activity from a DeviceProfilingInput. It hands the
 * raw result code and data back unchanged for the caller to interpret.
 */
package app.provisioning3

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.provisioning.activity.DeviceProfilingActivity

class DeviceProfilingContract: ActivityResultContract<DeviceProfilingInput, ActivityResult>() {

    override fun createIntent(context: Context, input: DeviceProfilingInput): Intent {
        val intent = Intent(context, DeviceProfilingActivity::class.java)
        // Only a setup review sets the review action; any other launch leaves the intent without
        // an action.
        if (input.setupReview) {
            intent.action = "cc.zenbefen.appexport.SETUP_REVIEW"
        }
        intent.putExtra("deviceId", input.deviceId)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // The result is wrapped without interpretation, which leaves the meaning of codes 2 and 3
        // to DeviceProfilingLauncher.handleResult.
        return ActivityResult(resultCode, intent)
    }
}
