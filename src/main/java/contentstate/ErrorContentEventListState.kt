/*
 * Error state holding an optional message, parceled as a single nullable string that
 * createFromParcel reads back.
 */
package contentstate

import android.os.Parcel
import android.os.Parcelable

/**
 * Being a data class, two instances with the same message, including both null, are equal.
 */
internal data class ErrorContentEventListState(val errorMessage: String?) : ContentEventListState() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ErrorContentEventListState> {
        override fun createFromParcel(parcel: Parcel): ErrorContentEventListState {
            return ErrorContentEventListState(parcel.readString())
        }

        override fun newArray(size: Int): Array<ErrorContentEventListState?> = arrayOfNulls(size)
    }
}
