/*
 * Represents the loading case of DataStreamListState as a parcelable singleton. Parcelling writes
 * one placeholder int, and the creator consumes it and returns this same object, so identity and
 * equality hold on both sides of a Parcel.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

object LoadingDataStreamListState : DataStreamListState(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is LoadingDataStreamListState
    }

    override fun hashCode(): Int {
        return -1282067079
    }

    override fun toString(): String {
        return "LoadingDataStreamListState"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class LoadingDataStreamListStateCreator : Parcelable.Creator<LoadingDataStreamListState> {
        override fun createFromParcel(parcel: Parcel): LoadingDataStreamListState {
            // Reads the placeholder to keep the parcel aligned with writeToParcel; the value is
            // ignored.
            parcel.readInt()
            return LoadingDataStreamListState
        }

        override fun newArray(size: Int): Array<LoadingDataStreamListState?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LoadingDataStreamListState> = LoadingDataStreamListStateCreator()

}
