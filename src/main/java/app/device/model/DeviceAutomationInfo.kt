package app.device.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What the device screen shows about automations: whether the device may take part in them (it
 * is not excluded), how many automations touch it, and whether automations are on for the user.
 */
data class DeviceAutomationInfo(
    val isAvailable: Boolean,
    val count: Int,
    val deviceAutomationsEnabled: Boolean
) : Parcelable {

    val hasAutomations: Boolean
        get() = count > 0

    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isAvailable) 1 else 0)
        parcel.writeInt(count)
        parcel.writeInt(if (deviceAutomationsEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceAutomationInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceAutomationInfo {
            return DeviceAutomationInfo(parcel)
        }

        override fun newArray(size: Int): Array<DeviceAutomationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
