/*
 * Starts the device provisioning activity with a device's id, token and connect time, and returns
 * the id the activity sends back. A device that is not new gets the Wi-Fi reconfigure action,
 * while a new device is launched with no action.
 */
package app.provisioning3

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.provisioning.activity.DeviceProvisioningActivity

class DeviceProvisioningContract : ActivityResultContract<DeviceData, Int?>() {

    override fun createIntent(context: Context, input: DeviceData): Intent {
        val intent = Intent(context, DeviceProvisioningActivity::class.java)
        if (!input.newDevice) {
            intent.action = "cc.zenbefen.provisioning.WIFI_RECONFIGURE"
        }
        intent.putExtra("id", input.id)
        intent.putExtra("token", input.token)
        intent.putExtra("time", input.connectTime)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int? {
        // The result code is ignored. A null intent yields null, and an intent without an "id"
        // extra yields 0.
        return intent?.getIntExtra("id", 0)
    }
}
