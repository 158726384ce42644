/*
 * Starts the device claiming activity and turns what it returns into a DeviceState: activation, a
 * claimed device with a positive id, or a claim error.
 */
package app.provisioning3

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.device.state.DeviceState
import cc.zenbefen.provisioning.activity.DeviceClaimingActivity

class DeviceClaimingContract : ActivityResultContract<Void?, DeviceState>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(context, DeviceClaimingActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): DeviceState {
        // The action check runs first, so an activation intent wins whatever deviceId it carries.
        // The result code is never looked at.
        return if (intent?.action == "cc.zenbefen.provisioning.ACTION_ACTIVATION") {
            DeviceState.DeviceActivation
        } else {
            // A missing intent gives null and a missing extra gives 0, and both fall through to
            // DeviceClaimError. For example, deviceId 42 yields DeviceClaimed(42).
            val id = intent?.getIntExtra("deviceId", 0)
            if (id != null && id > 0) DeviceState.DeviceClaimed(id)
            else DeviceState.DeviceClaimError
        }
    }
}
