/*
 * Singleton timeline tab, built with its resource id and the analytics name bl_view_timeline,
 * parcelled as one marker int.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable
import app.resources5.ResourceIds

data object TimelineDeviceTab :
        DeviceTab(ResourceIds.timelineTab, "bl_view_timeline"),
        Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel consumes this marker and hands back the same object, so equality holds
        // after unparcelling.
        dest.writeInt(1)
    }

    override fun describeContents() = 0

    @JvmField
    val CREATOR: Parcelable.Creator<TimelineDeviceTab> = object : Parcelable.Creator<TimelineDeviceTab> {
        override fun createFromParcel(parcel: Parcel): TimelineDeviceTab {
            parcel.readInt()
            return TimelineDeviceTab
        }

        override fun newArray(size: Int): Array<TimelineDeviceTab?> {
            return arrayOfNulls(size)
        }
    }
}
