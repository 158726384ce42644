/*
 * Represents icon metafield state: empty, or loaded with nullable device and product icons.
 */
package device.metafield.state

sealed class DeviceIconMetaFieldState {

    object Empty : DeviceIconMetaFieldState()

    data class Loaded(
        val deviceIcon: String?,
        val productIcon: String?
    ) : DeviceIconMetaFieldState()
}
