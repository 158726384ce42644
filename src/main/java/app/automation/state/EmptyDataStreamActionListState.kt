/*
 * Single empty state for the data-stream action list; it parcels as one ignored int and is
 * restored as the same instance.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

data object EmptyDataStreamActionListState : DataStreamActionListState(), Parcelable {
    @JvmField
    val CREATOR: Parcelable.Creator<EmptyDataStreamActionListState> =
        object : Parcelable.Creator<EmptyDataStreamActionListState> {
            override fun createFromParcel(source: Parcel): EmptyDataStreamActionListState {
                // Reads the one int that writeToParcel wrote, so any data that follows is read at
                // the right position.
                source.readInt() // read dummy value
                return EmptyDataStreamActionListState
            }

            override fun newArray(size: Int): Array<EmptyDataStreamActionListState?> {
                return arrayOfNulls(size)
            }
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1) // write dummy value
    }

    override fun describeContents() = 0
}
