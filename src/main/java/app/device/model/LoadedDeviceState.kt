package app.device.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The device screen's state once the device has arrived and its info, tabs and actions are set.
 */
object LoadedDeviceState :
        ProvisionStateBase(),
        Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents() = 0

    @JvmField
    val CREATOR: Parcelable.Creator<LoadedDeviceState> = object : Parcelable.Creator<LoadedDeviceState> {
        override fun createFromParcel(parcel: Parcel): LoadedDeviceState {
            parcel.readInt()
            return LoadedDeviceState
        }

        override fun newArray(size: Int): Array<LoadedDeviceState?> {
            return arrayOfNulls(size)
        }
    }
}
