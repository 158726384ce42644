/*
 * Bundles five capability flags for a device and parcels them as five ints in declaration order. A
 * secondary constructor reads them back in the same order, and CREATOR exposes that constructor to
 * Android. equals and hashCode cover all five flags, so two instances are equal only when every
 * flag matches.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable

class DevicePermissions(val actionsAllowed: Boolean,
                        val isProvisioningSupported: Boolean,
                        val isDeleteSupported: Boolean,
                        val isDeviceDataRemovalSupported: Boolean,
                        val isDeviceTimelineViewSupported: Boolean) : Parcelable {

    /**
     * Any nonzero int reads as true, while writeToParcel only emits 1 or 0. Changing the order of
     * the reads or the writes would assign flags to the wrong properties.
     */
    constructor(p: Parcel): this(p.readInt() != 0,
                                 p.readInt() != 0,
                                 p.readInt() != 0,
                                 p.readInt() != 0,
                                 p.readInt() != 0)

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (actionsAllowed) 1 else 0)
        out.writeInt(if (isProvisioningSupported) 1 else 0)
        out.writeInt(if (isDeleteSupported) 1 else 0)
        out.writeInt(if (isDeviceDataRemovalSupported) 1 else 0)
        out.writeInt(if (isDeviceTimelineViewSupported) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is check also rejects null, so no separate null test is needed.
        if (other !is app.device.model.DevicePermissions) return false

        if (actionsAllowed != other.actionsAllowed) return false
        if (isProvisioningSupported != other.isProvisioningSupported) return false
        if (isDeleteSupported != other.isDeleteSupported) return false
        if (isDeviceDataRemovalSupported != other.isDeviceDataRemovalSupported) return false
        if (isDeviceTimelineViewSupported != other.isDeviceTimelineViewSupported) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 before adding the next flag's hash, so the
        // same flags in different positions give different results.
        var result = actionsAllowed.hashCode()
        result = 31 * result + (isProvisioningSupported.hashCode())
        result = 31 * result + (isDeleteSupported.hashCode())
        result = 31 * result + (isDeviceDataRemovalSupported.hashCode())
        result = 31 * result + (isDeviceTimelineViewSupported.hashCode())
        return result
    }

    override fun toString(): String {
        return "DevicePermissions(actionsAllowed=$actionsAllowed, isProvisioningSupported=$isProvisioningSupported, isDeleteSupported=$isDeleteSupported, isDeviceDataRemovalSupported=$isDeviceDataRemovalSupported, isDeviceTimelineViewSupported=$isDeviceTimelineViewSupported)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DevicePermissions> = object : Parcelable.Creator<DevicePermissions> {
            override fun createFromParcel(p: Parcel): DevicePermissions = DevicePermissions(p)
            override fun newArray(size: Int): Array<DevicePermissions?> = arrayOfNulls(size)
        }
    }
}
