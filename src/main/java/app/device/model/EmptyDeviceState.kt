/*
 * Data-free singleton provisioning state, parcelled as a single marker int.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable

object EmptyDeviceState :
        ProvisionStateBase(),
        Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The marker gives the reader one int to consume; createFromParcel discards it and returns
        // this same instance, so identity holds after unparcelling.
        dest.writeInt(1)
    }

    override fun describeContents() = 0

    @JvmField
    val CREATOR: Parcelable.Creator<EmptyDeviceState> = object : Parcelable.Creator<EmptyDeviceState> {
        override fun createFromParcel(parcel: Parcel): EmptyDeviceState {
            parcel.readInt()
            return EmptyDeviceState
        }

        override fun newArray(size: Int): Array<EmptyDeviceState?> {
            return arrayOfNulls(size)
        }
    }
}
