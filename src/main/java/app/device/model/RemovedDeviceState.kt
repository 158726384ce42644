/*
 * A single shared state object: writing puts a placeholder int into the parcel, and reading takes
 * it out and returns the same instance.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The device screen's state after the server confirmed the device's deletion; the screen closes.
 */
object RemovedDeviceState :
        ProvisionStateBase(),
        Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents() = 0

    @JvmField
    val CREATOR: Parcelable.Creator<RemovedDeviceState> = object : Parcelable.Creator<RemovedDeviceState> {
        // The int is read only to keep the parcel position in step with writeToParcel; its value
        // is ignored.
        override fun createFromParcel(parcel: Parcel): RemovedDeviceState {
            parcel.readInt()
            return RemovedDeviceState
        }

        override fun newArray(size: Int): Array<RemovedDeviceState?> {
            return arrayOfNulls(size)
        }
    }
}
