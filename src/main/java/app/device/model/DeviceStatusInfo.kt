/*
 * Holds a device's optional lifecycle status with connect and last-update times and flattens them
 * into a Parcel. The Parcel constructor reads the status, then the two longs, in the order
 * writeToParcel writes them; a mismatch on either side would misread every later field. CREATOR
 * unparcels through that constructor.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.device.LifecycleStatus

data class DeviceStatusInfo(
    val lifecycleStatus: LifecycleStatus?,
    val connectTime: Long,
    val lastUpdateTime: Long
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(DeviceStatusInfo::class.java.classLoader),
        parcel.readLong(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(lifecycleStatus, flags)
        parcel.writeLong(connectTime)
        parcel.writeLong(lastUpdateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceStatusInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceStatusInfo {
            return DeviceStatusInfo(parcel)
        }

        override fun newArray(size: Int): Array<DeviceStatusInfo?> {
            return arrayOfNulls(size)
        }
    }
}
