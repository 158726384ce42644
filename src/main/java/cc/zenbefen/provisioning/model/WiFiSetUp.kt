/*
 * Carries Wi-Fi credentials, the chosen Wi-Fi interface and two flags between Android components
 * through a Parcel. writeToParcel and createFromParcel must stay in step: the fields are written
 * and read back in the same order, and each boolean travels as an int (1 for true, 0 for false).
 */
package cc.zenbefen.provisioning.model

import android.os.Parcel
import android.os.Parcelable
import provisioning.NetworkInterface2

/**
 * Wi-Fi credentials and options for a device connection
 */
data class WiFiSetUp(
    val connection: NetworkInterface2.WiFi,
    var ssid: String?,
    var password: String?,
    var openNetwork: Boolean,
    var persist: Boolean,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(connection, flags)
        parcel.writeString(ssid)
        parcel.writeString(password)
        parcel.writeInt(if (openNetwork) 1 else 0)
        parcel.writeInt(if (persist) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<WiFiSetUp> {
        /**
         * Reads the fields in the order writeToParcel wrote them; the non-null assertion throws if
         * no connection comes back, because the constructor needs one.
         */
        override fun createFromParcel(parcel: Parcel) =
            WiFiSetUp(
                parcel.readParcelable<NetworkInterface2.WiFi>(WiFiSetUp::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

        override fun newArray(size: Int) = arrayOfNulls<WiFiSetUp>(size)
    }
}
