/*
 * Singleton loading state that parcels as one placeholder int. createFromParcel consumes that int
 * and returns the same object, so identity checks still hold after a round trip.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

internal data object LoadingForwardActionListState : MenuState(), Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LoadingForwardActionListState> = object : Parcelable.Creator<LoadingForwardActionListState> {
        override fun createFromParcel(parcel: Parcel): LoadingForwardActionListState {
            // Read only to move past the int that writeToParcel wrote.
            parcel.readInt()
            return LoadingForwardActionListState
        }

        override fun newArray(size: Int): Array<LoadingForwardActionListState?> {
            return arrayOfNulls(size)
        }
    }
}
