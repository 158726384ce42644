/*
 * Singleton loading state with no data. It writes one placeholder int when parceled, and its
 * creator reads that int back before returning this same instance.
 */
package contentstate

import android.os.Parcel
import android.os.Parcelable

internal object LoadingContentEventListState : ContentEventListState() {
    @JvmField
    val CREATOR: Parcelable.Creator<LoadingContentEventListState> =
        object : Parcelable.Creator<LoadingContentEventListState> {
            override fun createFromParcel(parcel: Parcel): LoadingContentEventListState {
                // Reads past the int written by writeToParcel so any data after it is read from
                // the right position.
                parcel.readInt()
                return LoadingContentEventListState
            }

            override fun newArray(size: Int): Array<LoadingContentEventListState?> = arrayOfNulls(size)
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0
}
