/*
 * Carries a device's name, lifecycle status and timeline permission across a Parcel, and
 * createFromParcel reads the fields back in exactly the order writeToParcel writes them.
 */
package device.state

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.device.LifecycleStatus

data class DeviceData(
    val deviceName: String,
    val lifecycleStatus: LifecycleStatus?,
    val timelinePermitted: Boolean
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(deviceName)
            writeParcelable(lifecycleStatus, flags)
            // Stored as an int, so any non-zero value reads back as true.
            writeInt(if (timelinePermitted) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DeviceData> {
        /**
         * The arguments must follow the write order, and the nullable status may come back as
         * null.
         */
        override fun createFromParcel(parcel: Parcel) = DeviceData(
            parcel.readString()!!,
            parcel.readParcelable(LifecycleStatus::class.java.classLoader),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<DeviceData?> {
            return arrayOfNulls(size)
        }
    }
}
