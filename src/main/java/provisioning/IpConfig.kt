/*
 * Holds a device's network setup, either DHCP or static address fields, and passes it between
 * Android components as a Parcelable. The emptiness and validity checks look at the static fields
 * only when dhcp is false. writeToParcel and CREATOR must keep the same field order, with dhcp
 * stored as an int.
 */
package provisioning

import android.os.Parcel
import android.os.Parcelable
import androidx.core.util.PatternsCompat

data class IpConfig(
    var dhcp: Boolean = true,
    var ipAddress: String? = null,
    var mask: String? = null,
    var gateway: String? = null,
    var dns: String? = null,
    var dns2: String? = null,
    var ssid: String? = null
) : Parcelable {


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IpConfig> = object : Parcelable.Creator<IpConfig> {
            // Reads the fields in the exact order writeToParcel writes them; any nonzero int
            // becomes dhcp true.
            override fun createFromParcel(parcel: Parcel) = IpConfig(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )

            override fun newArray(size: Int): Array<IpConfig?> = arrayOfNulls(size)
        }

        private fun isIPValid(ip: String?): Boolean {
            return !ip.isNullOrEmpty() && PatternsCompat.IP_ADDRESS.matcher(ip).matches()
        }
    }

    constructor(other: IpConfig) : this(
        other.dhcp,
        other.ipAddress,
        other.mask,
        other.gateway,
        other.dns,
        other.dns2,
        other.ssid
    )

    /**
     * With dhcp on, the setup is never empty; ssid is not checked.
     */
    fun isIpSetupEmpty() = if (dhcp) {
        false
    } else {
        ipAddress.isNullOrEmpty() &&
                mask.isNullOrEmpty() &&
                gateway.isNullOrEmpty() &&
                dns.isNullOrEmpty() &&
                dns2.isNullOrEmpty()
    }

    /**
     * Only address, mask, gateway and the first DNS must match, so a static setup with a blank
     * dns2 still counts as valid.
     */
    fun isIpSetupValid() = if (dhcp) {
        true
    } else {
        isIPValid(ipAddress) &&
                isIPValid(mask) &&
                isIPValid(gateway) &&
                isIPValid(dns)
    }

    /**
     * Copies every field in place, so anyone holding this reference sees the new values.
     */
    fun set(other: IpConfig) {
        this.dhcp = other.dhcp
        this.ipAddress = other.ipAddress
        this.mask = other.mask
        this.gateway = other.gateway
        this.dns = other.dns
        this.dns2 = other.dns2
        this.ssid = other.ssid
    }

    override fun toString(): String {
        return "IPConfig(dhcp=$dhcp, ipAddress=$ipAddress, mask=$mask, gateway=$gateway, dns=$dns, dns2=$dns2, ssid=$ssid)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeInt(if (dhcp) 1 else 0)
        writeString(ipAddress)
        writeString(mask)
        writeString(gateway)
        writeString(dns)
        writeString(dns2)
        writeString(ssid)
    }
}
