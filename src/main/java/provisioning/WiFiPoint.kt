/*
 * Describes one scanned Wi-Fi access point as read by Gson, with derived hidden, open and 5 GHz
 * flags.
 */
package provisioning

import com.google.gson.annotations.SerializedName

data class WiFiPoint(
    @SerializedName("ssid") val ssid: String?,
    @SerializedName("bssid") val bssid: String?,
    @SerializedName("rssi") val rssi: Int,
    @SerializedName("sec") val security: String?,
    @SerializedName(value = "ch", alternate = ["channel"]) val channel: Int = 0,
    @SerializedName("hidden") private val hidden: Int = 0
) {

    val isHidden: Boolean
        get() = hidden == 1

    val isOpen: Boolean
        get() =  "OPEN" == security

    val isWiFi5G: Boolean
        get() = channel > CHANNEL_5G_MIN

    companion object {
        private const val CHANNEL_5G_MIN = 32
    }
}
