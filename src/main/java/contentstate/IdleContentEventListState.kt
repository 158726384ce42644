/*
 * Singleton idle state with nothing to store. Parceling writes a placeholder int, and reading
 * consumes it and returns the same object, so identity checks still hold after a round trip.
 */
package contentstate

import android.os.Parcel
import android.os.Parcelable

internal object IdleContentEventListState : ContentEventListState() {
    @JvmField
    val CREATOR: Parcelable.Creator<IdleContentEventListState> =
        object : Parcelable.Creator<IdleContentEventListState> {
            override fun createFromParcel(parcel: Parcel): IdleContentEventListState {
                // Consuming the placeholder keeps the parcel position matched to writeToParcel.
                parcel.readInt()
                return IdleContentEventListState
            }

            override fun newArray(size: Int): Array<IdleContentEventListState?> = arrayOfNulls(size)
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0
}
