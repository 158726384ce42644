/*
 * Device list state wrapping one Device, parcelled as a single nested parcelable that the creator
 * reads back.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.Device

data class SingleDeviceListState(
    val device: Device
) : DeviceListState(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(device, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SingleDeviceListState> {
            override fun createFromParcel(parcel: Parcel) = SingleDeviceListState(
                device = parcel.readParcelable<Device>(SingleDeviceListState::class.java.classLoader)!!
            )

            override fun newArray(size: Int) = arrayOfNulls<SingleDeviceListState>(size)
        }
    }
}
