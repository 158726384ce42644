/*
 * Singleton tab for device info, built with its resource id and the analytics name
 * bl_view_deviceinfo, parcelled as one marker int.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable
import app.resources5.ResourceIds

data object InfoDeviceTab :
        DeviceTab(ResourceIds.deviceInfoTab, "bl_view_deviceinfo"),
        Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel consumes this marker and returns the same object, so the tab still
        // compares equal.
        dest.writeInt(1)
    }

    override fun describeContents() = 0

    @JvmField
    val CREATOR: Parcelable.Creator<InfoDeviceTab> = object : Parcelable.Creator<InfoDeviceTab> {
        override fun createFromParcel(parcel: Parcel): InfoDeviceTab {
            parcel.readInt()
            return InfoDeviceTab
        }

        override fun newArray(size: Int): Array<InfoDeviceTab?> {
            return arrayOfNulls(size)
        }
    }
}
