package provisioning

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Data class holding information about a board.
 *
 * @property vendor vendor name
 * @property templateId hardware template ID this board belongs to
 * @property firmwareVersion version of the firmware the board is running
 * @property firmwareType type of the firmware the board is running
 * @property lastError last error code reported by the board
 * @property ssid access point SSID
 * @property bssid access point BSSID
 * @property macAddress MAC address of the WiFi chip
 */
data class BoardInfo(
    @SerializedName("vendor") val vendor: String?,
    @SerializedName("tmpl_id") val templateId: String?,
    @SerializedName("fw_ver") val firmwareVersion: String?,
    @SerializedName("fw_type") val firmwareType: String?,
    @SerializedName("last_error") val lastError: Int = 0,
    @SerializedName("ifs") var connections: ArrayList<NetworkInterface2>? = null,
    @SerializedName("ssid", alternate = ["name"]) private val ssid: String?,
    @SerializedName("bssid") private val bssid: String?,
    // WiFi flags used when the board reports no connections
    @SerializedName("static_ip") private val isStaticIpSupported: Boolean = false,
    @SerializedName("wifi_scan") private val isWifiScanSupported: Boolean = false,
    @SerializedName("5ghz") private val isWifi5gSupported: Boolean = false,
    @SerializedName("mac") private val macAddress: String?

) : Parcelable {

    /**
     * Parcelable requires a static CREATOR field; naming the companion CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<BoardInfo> {
        override fun createFromParcel(parcel: Parcel): BoardInfo = BoardInfo(parcel)

        override fun newArray(size: Int): Array<BoardInfo?> = arrayOfNulls(size)
    }

    //
    // Aliases for ssid and bssid
    //
    val name: String?
        get() = ssid
    val SSID: String?
        get() = ssid
    val BSSID: String?
        get() = bssid

    //
    // Compat helpers
    //
    val supportedConnections : List<NetworkInterface2>
        get() {
            // Disconnected interfaces are dropped; if none remain, or connections is null, a
            // single WiFi entry is built from the flat flags and macAddress, so this list is never
            // empty.
            val result = connections?.filter { it !is NetworkInterface2.Disconnected}
            if (result.isNullOrEmpty())
                return listOf(NetworkInterface2.WiFi(macAddress, isWifiScanSupported, isStaticIpSupported, isWifi5gSupported))
            return result
        }
    /**
     * True only for null or empty connections; a list holding only Disconnected entries gives
     * false here even though supportedConnections then falls back to WiFi.
     */
    val isCompatWiFi: Boolean
        get() = connections.isNullOrEmpty()
    fun getCompatMacAddress(isWifi: Boolean) : String? {
        if (isWifi) {
            // Takes the first WiFi entry when several are listed.
            val wifi = supportedConnections.firstOrNull { it is NetworkInterface2.WiFi } as NetworkInterface2.WiFi?
            return wifi?.macAddress
        } else {
            val ethernet = supportedConnections.firstOrNull { it is NetworkInterface2.Ethernet } as NetworkInterface2.Ethernet?
            return ethernet?.macAddress
        }
    }
    val isCompatWiFiScanSupported: Boolean
        get() {
            val wifi = supportedConnections.firstOrNull { it is NetworkInterface2.WiFi } as NetworkInterface2.WiFi?
            return wifi?.isScanningSupported ?: false
        }
    val isCompatWiFi5GHzSupported: Boolean
        get() {
            val wifi = supportedConnections.firstOrNull { it is NetworkInterface2.WiFi } as NetworkInterface2.WiFi?
            return wifi?.isWifi5gSupported ?: false
        }
    /**
     * Searches supportedConnections, so a board reporting no connections can still match the
     * synthesized WiFi entry.
     */
    fun getConnection(type: String): NetworkInterface2? =
        supportedConnections.firstOrNull {
            NetworkInterface2.getConnectionType(it) == type
        }

    /**
     * Method needed for [Parcelable] interface.  Just returns 0.
     *
     * @return always 0
     */
    override fun describeContents(): Int = 0

    /**
     * Serialize method needed for [Parcelable] interface.  Essentially just write the class
     * data members into the [Parcel].
     *
     * @param out The [Parcel] to write to
     * @param flags Flags passed on when writing the connections
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Field order here must match the private Parcel constructor exactly; reordering or adding
        // a field on one side only shifts every later read.
        out.writeString(vendor)
        out.writeString(templateId)
        out.writeString(firmwareVersion)
        out.writeString(firmwareType)
        out.writeInt(lastError)
        // Support null array
        if (connections == null) {
            // A leading 0 or 1 marks null versus present, so an empty list comes back as an empty
            // list rather than null.
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(connections!!.size)
            // Each element goes through writeParcelable, so the reader needs a class loader that
            // can resolve the NetworkInterface2 subclasses.
            connections?.forEach { out.writeParcelable(it, flags) }
        }
        out.writeString(ssid)
        out.writeString(bssid)
        // Booleans are stored as 1 or 0 and read back as true for any non-zero value.
        out.writeInt(if (isStaticIpSupported) 1 else 0)
        out.writeInt(if (isWifiScanSupported) 1 else 0)
        out.writeInt(if (isWifi5gSupported) 1 else 0)
        out.writeString(macAddress)
    }

    /**
     * Constructor.
     *
     * @param parcel The [Parcel] to read serialized [BoardInfo] object
     */
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        vendor = parcel.readString(),
        templateId = parcel.readString(),
        firmwareVersion = parcel.readString(),
        firmwareType = parcel.readString(),
        lastError = parcel.readInt(),
        connections = if (parcel.readInt() == 0)
            null
        else
            arrayListOf<NetworkInterface2?>().apply {
                // The count follows the presence flag written by writeToParcel; a count of zero
                // yields an empty list.
                val count = parcel.readInt()
                repeat(count) {
                    add(parcel.readParcelable<NetworkInterface2>(
                        BoardInfo::class.java.classLoader
                    ))
                }
            } as ArrayList<NetworkInterface2>,
        ssid = parcel.readString(),
        bssid = parcel.readString(),
        isStaticIpSupported = parcel.readInt() != 0,
        isWifiScanSupported = parcel.readInt() != 0,
        isWifi5gSupported = parcel.readInt() != 0,
        macAddress = parcel.readString()
    )

}
