/*
 * Represents the loading case of DeviceListState as a parcelable singleton. A single placeholder
 * int is written, and the creator reads it and hands back this object, so no second instance ever
 * appears after unparcelling.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

object LoadingDeviceListState : DeviceListState(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is LoadingDeviceListState
    }

    override fun hashCode(): Int {
        return -1167802259
    }

    override fun toString(): String {
        return "LoadingDeviceListState"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class LoadingDeviceListStateCreator : Parcelable.Creator<LoadingDeviceListState> {
        override fun createFromParcel(parcel: Parcel): LoadingDeviceListState {
            // Consumes the placeholder written by writeToParcel so the parcel position stays in
            // step.
            parcel.readInt()
            return LoadingDeviceListState
        }

        override fun newArray(size: Int): Array<LoadingDeviceListState?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LoadingDeviceListState> = LoadingDeviceListStateCreator()

}
