/*
 * Data-free singleton provisioning state, parcelled as a single marker int.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable

object IdleDeviceState :
        ProvisionStateBase(),
        Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The marker gives the reader one int to consume; createFromParcel discards it and returns
        // this same instance, so identity holds after unparcelling.
        dest.writeInt(1)
    }

    override fun describeContents() = 0

    @JvmField
    val CREATOR: Parcelable.Creator<IdleDeviceState> = object : Parcelable.Creator<IdleDeviceState> {
        override fun createFromParcel(parcel: Parcel): IdleDeviceState {
            parcel.readInt()
            return IdleDeviceState
        }

        override fun newArray(size: Int): Array<IdleDeviceState?> {
            return arrayOfNulls(size)
        }
    }
}
