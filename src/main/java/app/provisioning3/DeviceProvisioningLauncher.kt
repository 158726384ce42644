/*
 * Feeds device details into DeviceProvisioningContract and reports the returned id to the callback
 * given at attach. Both notify methods build DeviceData the same way, and they launch only after
 * attach or register has set the launcher.
 */
package app.provisioning3

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import app.device.state.DeviceProvisioner
import cc.zenbefen.model.core.Device

class DeviceProvisioningLauncher : DeviceProvisioner {

    private var launcher: ActivityResultLauncher<DeviceData>? = null

    override val isEnabled = true

    override fun notifyDevice(device: Device) {
        // A connectTime of 0 marks the device as new, so the contract skips the reconfigure
        // action; for example, 0L gives newDevice true. The device's token must be non-null, or !!
        // throws.
        launcher?.launch(DeviceData(device.id, device.token!!, device.connectTime, device.connectTime == 0L))
    }

    override fun notifyDeviceData(id: Int, deviceToken: String, connectTime: Long) {
        launcher?.launch(DeviceData(id, deviceToken, connectTime, connectTime == 0L))
    }

    override fun attach(componentActivity: ComponentActivity, callback: (deviceId: Int?) -> Unit) {
        register(componentActivity, callback)
    }

    fun register(componentActivity: ComponentActivity, result: (deviceId: Int?) -> Unit) {
        // Each call replaces the previous launcher, so only the most recently registered callback
        // receives results.
        launcher = componentActivity.registerForActivityResult(DeviceProvisioningContract()) {
            deliverResult(result, it)
        }
    }

    private fun deliverResult(result: (Int?) -> Unit, deviceId: Int?) {
        result(deviceId)
    }
}
