/*
 * Starts DeviceQuickStartActivity and maps its reply to a device id, using -1 whenever the screen
 * did not finish with RESULT_OK plus an intent.
 */
package app.device.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.shell.activity.DeviceQuickStartActivity

/**
 * Activity result contract to create [DeviceQuickStartActivity]
 * */
class QuickStartContract : ActivityResultContract<Void?, Int?>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(context, DeviceQuickStartActivity::class.java)
    }

    /**
     * Never returns null, so callers may assert non-null; -1 also comes back when an OK intent
     * lacks a "deviceId" extra.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Int? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.getIntExtra("deviceId", -1)
        } else {
            -1
        }
    }
}
