/*
 * Screen state carrying an optional error message, parcelled as one nullable string that the
 * Parcel constructor reads back through CREATOR.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable

data class ErrorAutomationStatusListState(
    val errorMessage: String?
) : DeviceScreenState(),
    Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null and readString returns it as null, so a missing message
        // survives the round trip.
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ErrorAutomationStatusListState> {
        override fun createFromParcel(parcel: Parcel): ErrorAutomationStatusListState {
            return ErrorAutomationStatusListState(parcel)
        }

        override fun newArray(size: Int): Array<ErrorAutomationStatusListState?> {
            return arrayOfNulls(size)
        }
    }
}
