package app.device.state

import androidx.activity.ComponentActivity
import cc.zenbefen.model.core.Device

/**
 * Starts Wi-Fi provisioning of a device and hands back the id of the device that came online.
 */
interface DeviceProvisioner {
    val isEnabled: Boolean

    fun notifyDevice(device: Device)

    fun notifyDeviceData(id: Int, deviceToken: String, connectTime: Long)

    /** Registers with the activity; must run before it starts. */
    fun attach(componentActivity: ComponentActivity, callback: (deviceId: Int?) -> Unit)
}
