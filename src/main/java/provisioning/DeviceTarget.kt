/*
 * Describes the device being provisioned, reached over Wi-Fi or BLE, and turns it into connection
 * parameters. Each subtype returns null when its identifying field, the SSID or the address, is
 * null or empty.
 */
package provisioning

import android.net.Network

sealed class DeviceTarget {

    data class WiFiDevice(
        val network: Network?,
        var ssid: String? = null,
        var bssid: String? = null
    ) : DeviceTarget() {

        override fun copyTarget(): DeviceTarget = copy()

        override fun toConnectParams(): ConnectParams? {
            if (!ssid.isNullOrEmpty()) {
                // The !! is covered by the isNullOrEmpty check above; bssid may stay null.
                return ConnectParams.WiFiParams(ssid!!, bssid)
            }
            return null
        }
    }

    data class BleDevice(
        val address: String?,
        val name: String?,
    ) : DeviceTarget() {

        override fun copyTarget(): DeviceTarget = copy()

        override fun toConnectParams(): ConnectParams? {
            if (!address.isNullOrEmpty()) {
                return ConnectParams.BleParams(address)
            }
            return null
        }
    }

    /**
     * The base versions return this same instance and no params; both data subtypes override them
     * with a shallow copy and real params.
     */
    open fun copyTarget() = this as DeviceTarget

    open fun toConnectParams(): ConnectParams? {
        return null
    }
}
