/*
 * Data-free singleton screen state, parcelled as a single marker int.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable

object EmptyScreenState :
        DeviceScreenState(),
        Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The marker gives the reader one int to consume; createFromParcel discards it and returns
        // this same instance, so identity holds after unparcelling.
        dest.writeInt(1)
    }

    override fun describeContents() = 0

    @JvmField
    val CREATOR: Parcelable.Creator<EmptyScreenState> = object : Parcelable.Creator<EmptyScreenState> {
        override fun createFromParcel(parcel: Parcel): EmptyScreenState {
            parcel.readInt()
            return EmptyScreenState
        }

        override fun newArray(size: Int): Array<EmptyScreenState?> {
            return arrayOfNulls(size)
        }
    }
}
