/*
 * Describes a device's network interfaces as a closed set of variants. Gson fills each variant
 * from the JSON keys named by @SerializedName, and Android can pass each one through a Parcel.
 * Every data variant writes its fields in a fixed order and has a creator that reads them back in
 * that same order, while the Disconnected object writes a single placeholder int. The companion's
 * getConnectionType maps any variant to a short type string.
 */
package provisioning

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Network interface types.
 */
sealed class NetworkInterface2 : Parcelable {

    companion object {
        const val TYPE_WIFI = "wifi"
        const val TYPE_ETHERNET = "eth"
        const val TYPE_BLE = "ble"
        const val TYPE_CELLULAR = "cell"

        /**
         * Resolves the type string from the runtime class. Disconnected matches no branch and
         * falls to else, so it yields TYPE_WIFI just as WiFi does.
         */
        fun getConnectionType(connection: NetworkInterface2) = when (connection) {
            is WiFi -> TYPE_WIFI
            is Ethernet -> TYPE_ETHERNET
            is Ble -> TYPE_BLE
            is Cellular -> TYPE_CELLULAR
            else -> TYPE_WIFI
        }
    }

    data class WiFi(
            @field:SerializedName("mac")
            val macAddress: String? = null,
            @field:SerializedName("scan")
            val isScanningSupported: Boolean = false,
            @field:SerializedName("static_ip")
            val isStaticIpSupported: Boolean = false,
            @field:SerializedName("5ghz")
            val isWifi5gSupported: Boolean = false
    ) : NetworkInterface2() {
        override fun describeContents(): Int = 0

        /**
         * Booleans are stored as the ints 1 or 0 and read back as readInt() != 0. The order MAC,
         * scan, static IP, 5 GHz must match WiFiCreator exactly, or values land in the wrong
         * fields.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(macAddress)
            out.writeInt(if (isScanningSupported) 1 else 0)
            out.writeInt(if (isStaticIpSupported) 1 else 0)
            out.writeInt(if (isWifi5gSupported) 1 else 0)
        }

        companion object {
            @JvmField @Suppress("unused")
            val CREATOR : Parcelable.Creator<WiFi> = WiFiCreator()
        }

        class WiFiCreator : Parcelable.Creator<WiFi> {
            override fun createFromParcel(parcel: Parcel) =
                    with(parcel) {
                        WiFi(
                                readString(),
                                readInt() != 0,
                                readInt() != 0,
                                readInt() != 0
                        )
                    }

            override fun newArray(size: Int) = arrayOfNulls<WiFi>(size)

        }
    }

    data class Ethernet(
            @field:SerializedName("mac")
            val macAddress: String? = null,
            @field:SerializedName("static_ip")
            val isStaticIpSupported: Boolean = false,
            @field:SerializedName("ip")
            val ipAddress: String? = null,
            @field:SerializedName("status")
            val status: String? = null
    ) : NetworkInterface2() {

        /**
         * These are the status values the class names, but the status property is a free String?
         * and is never checked against them.
         */
        companion object {
            const val STATUS_UP = "up"
            const val STATUS_DOWN = "down"
            const val STATUS_READY = "ready"
            const val STATUS_ERROR = "error"

            @JvmField @Suppress("unused")
            val CREATOR : Parcelable.Creator<Ethernet> = EthernetCreator()
        }

        class EthernetCreator : Parcelable.Creator<Ethernet> {
            override fun createFromParcel(parcel: Parcel) =
                    with(parcel) {
                        // Reads the MAC, the static-IP flag, the IP and the status in the order
                        // writeToParcel wrote them. readString() returns null for any field that
                        // was written as null.
                        Ethernet(
                                readString(),
                                readInt() != 0,
                                readString(),
                                readString()
                        )
                    }

            override fun newArray(size: Int) =
                    arrayOfNulls<Ethernet>(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(macAddress)
            out.writeInt(if (isStaticIpSupported) 1 else 0)
            out.writeString(ipAddress)
            out.writeString(status)
        }
    }

    data class Ble(
            @field:SerializedName("addr")
            val address: String? = null
    ) : NetworkInterface2() {

        companion object {
            @JvmField @Suppress("unused")
            val CREATOR: Parcelable.Creator<Ble> = BleCreator()
        }

        override fun describeContents(): Int = 0

        /**
         * A single nullable string is the whole payload, and BleCreator reads it back.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(address)
        }

        class BleCreator : Parcelable.Creator<Ble> {
            override fun createFromParcel(parcel: Parcel) =
                    with(parcel) {
                        Ble(readString())
                    }

            override fun newArray(size: Int) =
                    arrayOfNulls<Ble>(size)

        }
    }

    data class Cellular(
            @field:SerializedName("apn")
            val apn: Boolean = false,
            @field:SerializedName("scan")
            val isScanningSupported: Boolean = false
    ) : NetworkInterface2() {

        companion object {
            @JvmField @Suppress("unused")
            val CREATOR: Parcelable.Creator<Cellular> = CellularCreator()
        }

        override fun describeContents(): Int = 0

        /**
         * Both flags go out as 1 or 0 with apn first, and CellularCreator reads them in that
         * order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (apn) 1 else 0)
            out.writeInt(if (isScanningSupported) 1 else 0)
        }

        class CellularCreator : Parcelable.Creator<Cellular> {
            override fun createFromParcel(parcel: Parcel) =
                    with(parcel) {
                        Cellular(
                                readInt() != 0,
                                readInt() != 0
                        )
                    }

            override fun newArray(size: Int) = arrayOfNulls<Cellular>(size)
        }
    }

    /**
     * Has no fields, yet writeToParcel writes the int 1, which DisconnectedCreator reads and
     * discards so the parcel position stays in step.
     */
    object Disconnected : NetworkInterface2() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Disconnected> = DisconnectedCreator()

        class DisconnectedCreator : Parcelable.Creator<Disconnected> {
            // Reads the placeholder int and returns the same singleton rather than a new instance,
            // so checks such as is Disconnected or == still hold after unparcelling.
            override fun createFromParcel(parcel: Parcel) = Disconnected.also {
                parcel.readInt()
            }

            override fun newArray(size: Int) = arrayOfNulls<Disconnected>(size)
        }

    }

}
