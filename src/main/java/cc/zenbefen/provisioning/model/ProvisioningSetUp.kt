/*
 * Bundles what is needed to provision one device, namely its id and token, server and IP settings,
 * meta fields and an optional connected device, into a Parcelable value. writeToParcel and the
 * private Parcel constructor share a fixed field order. equals and hashCode cover the same six
 * fields, so equal setups hash alike.
 */
package cc.zenbefen.provisioning.model

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.device.MetaFieldList

import provisioning.IpConfig
import provisioning.ServerConfig

data class ProvisioningSetUp(
    val deviceId : Int,
    val deviceToken : String,
    val server : ServerConfig,
    val config : IpConfig,
    val metaFields : MetaFieldList = MetaFieldList(),
    val connectedDevice: ConnectedDevice? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun hashCode(): Int {
        var result = deviceId
        result = 31 * result + deviceToken.hashCode()
        result = 31 * result + server.hashCode()
        result = 31 * result + config.hashCode()
        result = 31 * result + metaFields.hashCode()
        result = 31 * result + (connectedDevice?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProvisioningSetUp) return false

        if (deviceId != other.deviceId) return false
        if (deviceToken != other.deviceToken) return false
        if (server != other.server) return false
        if (config != other.config) return false
        if (metaFields != other.metaFields) return false
        if (connectedDevice != other.connectedDevice) return false

        return true
    }

    /**
     * Reads in writeToParcel order; the non-null assertions make a missing token, server, config
     * or meta field list in the parcel throw instead of building a partial setup.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readParcelable(ProvisioningSetUp::class.java.classLoader)!!,
        parcel.readParcelable(ProvisioningSetUp::class.java.classLoader)!!,
        parcel.readParcelable(ProvisioningSetUp::class.java.classLoader)!!,
        if (parcel.readInt() == 0) null else ConnectedDevice.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(deviceId)
        parcel.writeString(deviceToken)
        // server, config and metaFields go through writeParcelable, which records their class so
        // readParcelable can rebuild them with this class's loader.
        parcel.writeParcelable(server, flags)
        parcel.writeParcelable(config, flags)
        parcel.writeParcelable(metaFields, flags)
        // A null device writes only the 0 flag, so nothing else follows for this field.
        if (connectedDevice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            connectedDevice.writeToParcel(parcel, flags)
        }

    }

    class Creator : Parcelable.Creator<ProvisioningSetUp> {
        override fun createFromParcel(parcel: Parcel): ProvisioningSetUp {
            return ProvisioningSetUp(parcel)
        }

        override fun newArray(size: Int): Array<ProvisioningSetUp?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProvisioningSetUp> = Creator()
    }
}
