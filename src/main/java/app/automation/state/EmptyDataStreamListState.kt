/*
 * Single empty data-stream list state; parcelling stores one int, and reading it back returns this
 * object.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

data object EmptyDataStreamListState : DataStreamListState(), Parcelable {
    @JvmField
    val CREATOR: Parcelable.Creator<EmptyDataStreamListState> =
        object : Parcelable.Creator<EmptyDataStreamListState> {
            override fun createFromParcel(source: Parcel): EmptyDataStreamListState {
                // Consumes exactly the int written below so the parcel reads stay aligned.
                source.readInt() // read dummy value
                return EmptyDataStreamListState
            }

            override fun newArray(size: Int): Array<EmptyDataStreamListState?> {
                return arrayOfNulls(size)
            }
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1) // write dummy value
    }

    override fun describeContents() = 0
}
