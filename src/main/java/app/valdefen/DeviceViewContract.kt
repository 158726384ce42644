/*
 * Adapts DeviceActivity to the activity result API: a DeviceViewRequest becomes its launch intent,
 * and the result is the raw result code, with any returned intent ignored.
 */
package app.valdefen

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.device.activity.DeviceActivity

class DeviceViewContract : ActivityResultContract<DeviceViewRequest, Int>() {
    
    override fun createIntent(context: Context, input: DeviceViewRequest): Intent {
        return DeviceActivity.createIntent(context, input.deviceId, input.logEvent, input.allowControl, input.timeline)
    }
    
    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        return resultCode
    }
}
