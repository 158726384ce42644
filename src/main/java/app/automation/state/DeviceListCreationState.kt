/*
 * Single creation state for the device list that parcels as one placeholder int and restores as
 * the same instance.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

data object DeviceListCreationState : CreationState(), Parcelable {
    /**
     * Exposed as a static field so the Parcelable machinery can find it.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<DeviceListCreationState> =
        object : Parcelable.Creator<DeviceListCreationState> {
            override fun createFromParcel(source: Parcel): DeviceListCreationState {
                // Must read exactly what writeToParcel writes, one int, or later reads from the
                // parcel would shift.
                source.readInt() // read dummy value
                return DeviceListCreationState
            }

            override fun newArray(size: Int): Array<DeviceListCreationState?> {
                return arrayOfNulls(size)
            }
        }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1) // write dummy value
    }


    override fun describeContents() = 0
}
