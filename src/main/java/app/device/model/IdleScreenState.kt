/*
 * Data-free singleton screen state, parcelled as a single marker int.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable

object IdleScreenState :
        DeviceScreenState(),
        Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The marker gives the reader one int to consume; createFromParcel discards it and returns
        // this same instance, so identity holds after unparcelling.
        dest.writeInt(1)
    }

    override fun describeContents() = 0

    @JvmField
    val CREATOR: Parcelable.Creator<IdleScreenState> = object : Parcelable.Creator<IdleScreenState> {
        override fun createFromParcel(parcel: Parcel): IdleScreenState {
            parcel.readInt()
            return IdleScreenState
        }

        override fun newArray(size: Int): Array<IdleScreenState?> {
            return arrayOfNulls(size)
        }
    }
}
