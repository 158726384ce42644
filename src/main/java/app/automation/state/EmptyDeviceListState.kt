/*
 * Single empty device-list state that writes one int and restores as the same instance.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

data object EmptyDeviceListState : DeviceListState(), Parcelable {
    @JvmField
    val CREATOR: Parcelable.Creator<EmptyDeviceListState> =
        object : Parcelable.Creator<EmptyDeviceListState> {
            override fun createFromParcel(source: Parcel): EmptyDeviceListState {
                // Reads the single int that writeToParcel writes, so the two stay paired.
                source.readInt() // read dummy value
                return EmptyDeviceListState
            }

            override fun newArray(size: Int): Array<EmptyDeviceListState?> {
                return arrayOfNulls(size)
            }
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1) // write dummy value
    }

    override fun describeContents() = 0
}
