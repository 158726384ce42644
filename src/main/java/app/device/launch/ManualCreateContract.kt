/*
 * Starts DeviceManualCreateActivity with no input and turns its reply into an optional device id,
 * read from the "deviceId" extra whatever the result code is.
 */
package app.device.launch

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.shell.activity.DeviceManualCreateActivity

/**
 * Activity result contract to create [DeviceManualCreateActivity]
 * */
class ManualCreateContract : ActivityResultContract<Void?, Int?>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(context, DeviceManualCreateActivity::class.java)
    }

    /**
     * Null when no reply intent came back; -1 when the intent has no "deviceId" extra.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Int? {
        return if (intent != null) {
            intent.getIntExtra("deviceId", -1)
        } else {
            null
        }
    }
}
