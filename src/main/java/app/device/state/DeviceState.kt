/*
 * States of claiming a device; only a successful claim carries the device id.
 */
package app.device.state

sealed class DeviceState {

    data object DeviceActivation : DeviceState()

    data object DeviceClaimError : DeviceState()

    data class DeviceClaimed(val deviceId: Int) : DeviceState()
}
