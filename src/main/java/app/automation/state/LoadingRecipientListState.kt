/*
 * Singleton loading state with hand-written Parcel support: writeToParcel puts one int, and
 * CREATOR reads that int back and returns the existing object rather than a new instance.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

internal data object LoadingRecipientListState : BaseState(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LoadingRecipientListState> = object : Parcelable.Creator<LoadingRecipientListState> {
        override fun createFromParcel(parcel: Parcel): LoadingRecipientListState {
            parcel.readInt()
            return LoadingRecipientListState
        }

        override fun newArray(size: Int): Array<LoadingRecipientListState?> {
            return arrayOfNulls(size)
        }
    }
}
