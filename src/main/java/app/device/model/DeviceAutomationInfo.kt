package app.device.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What the device screen shows about automations: whether the device takes part in them (it is
 * not excluded), how many automations touch it, and whether the organization's automations can
 * act at all (the automations row is shown only then).
 */
data class DeviceAutomationInfo(
    val deviceAutomationsEnabled: Boolean,
    val count: Int,
    val isAvailable: Boolean
) : Parcelable {

    val hasAutomations: Boolean
        get() = count > 0

    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (deviceAutomationsEnabled) 1 else 0)
        parcel.writeInt(count)
        parcel.writeInt(if (isAvailable) 1 else 0)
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
