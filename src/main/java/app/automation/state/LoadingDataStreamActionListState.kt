/*
 * Represents the loading case of DataStreamActionListState as a parcelable singleton.
 * writeToParcel puts one placeholder int into the parcel, and the creator reads that int and
 * returns this same object rather than a new instance, so identity and equals still match after
 * unparcelling.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

object LoadingDataStreamActionListState : DataStreamActionListState(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is LoadingDataStreamActionListState
    }

    override fun hashCode(): Int {
        return -1417793693
    }

    override fun toString(): String {
        return "LoadingDataStreamActionListState"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class LoadingDataStreamActionListStateCreator :
        Parcelable.Creator<LoadingDataStreamActionListState> {
        override fun createFromParcel(parcel: Parcel): LoadingDataStreamActionListState {
            // The int is read only to advance past what writeToParcel wrote; its value is not
            // used.
            parcel.readInt()
            return LoadingDataStreamActionListState
        }

        override fun newArray(size: Int): Array<LoadingDataStreamActionListState?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LoadingDataStreamActionListState> =
        LoadingDataStreamActionListStateCreator()

}
