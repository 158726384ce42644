package app.valdefen

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Opens the device screen. It is named by class, as the app's router names the screens of other
 * parts, with the extras DeviceActivity.createIntent puts.
 */
class DeviceViewContract : ActivityResultContract<DeviceViewRequest, Int>() {
    
    override fun createIntent(context: Context, input: DeviceViewRequest): Intent {
        return Intent().setClassName(context.packageName, "cc.zenbefen.device.activity.DeviceActivity")
            .putExtra("deviceId", input.deviceId)
            .putExtra("logEvent", input.logEvent)
            .putExtra("allowControl", input.allowControl)
            .putExtra("timeline", input.timeline)
    }
    
    /**
     * The raw activity result code is returned unchanged, and any data in the returned intent is
     * ignored.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        return resultCode
    }
}
