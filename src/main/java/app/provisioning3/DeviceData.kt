/*
 * Bundles the id, token, connect time and new-device flag that DeviceProvisioningContract puts
 * into its launch intent.
 */
package app.provisioning3

data class DeviceData(val id: Int, val token: String, val connectTime: Long, val newDevice: Boolean)
