package provisioning

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ServerConfig(
    var ssid: String? = null,
    var password: String? = null,
    var token: String? = null,
    var host: String? = null,
    var port: Int = HARDWARE_PORT_UNSECURED,
    var portSSL: Int = HARDWARE_PORT_SECURED,
    var openNetwork: Boolean = false,
    var selectedNetwork: String = "wifi",
    var wifiCompat: Boolean = false,
) : Parcelable {

    companion object {
        /**
         * Defaults are the standard HTTP and HTTPS ports.
         */
        const val HARDWARE_PORT_UNSECURED = 80
        const val HARDWARE_PORT_SECURED = 443
    }

}
