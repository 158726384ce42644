/*
 * Single empty forward-action list state under MenuState; it parcels as one placeholder int and
 * unparcels to itself.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

data object EmptyForwardActionListState : MenuState(), Parcelable {
    @JvmField
    val CREATOR: Parcelable.Creator<EmptyForwardActionListState> =
        object : Parcelable.Creator<EmptyForwardActionListState> {
            override fun createFromParcel(source: Parcel): EmptyForwardActionListState {
                // Reads exactly one int so the parcel position matches what writeToParcel wrote.
                source.readInt() // read dummy value
                return EmptyForwardActionListState
            }

            override fun newArray(size: Int): Array<EmptyForwardActionListState?> {
                return arrayOfNulls(size)
            }
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1) // write dummy value
    }

    override fun describeContents() = 0
}
