/*
 * Holds mutable network and server values that travel between components as a Parcelable.
 */
package provisioning

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ServerConfig(
    @JvmField var ssid: String? = null,
    @JvmField var password: String? = null,
    @JvmField var token: String? = null,
    @JvmField var host: String? = null,
    @JvmField var port: Int = HARDWARE_PORT_UNSECURED,
    @JvmField var portSSL: Int = HARDWARE_PORT_SECURED,
    @JvmField var openNetwork: Boolean = false,
    @JvmField var selectedNetwork: String = "wifi",
    @JvmField var wifiCompat: Boolean = false,
) : Parcelable {

    /**
     * Defaults for port and portSSL when no value is given.
     */
    companion object {
        const val HARDWARE_PORT_UNSECURED = 80
        const val HARDWARE_PORT_SECURED = 443
    }

}
