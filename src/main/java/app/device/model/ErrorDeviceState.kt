/*
 * Provisioning state holding a private, possibly null error message, parcelled as a single string
 * read back by the Parcel constructor.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable

data class ErrorDeviceState(
    private val errorMessage: String?
) : ProvisionStateBase(), Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null message is written and read back as null, so unparcelled copies equal the
        // originals.
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ErrorDeviceState> {
        override fun createFromParcel(parcel: Parcel): ErrorDeviceState {
            return ErrorDeviceState(parcel)
        }

        override fun newArray(size: Int): Array<ErrorDeviceState?> {
            return arrayOfNulls(size)
        }
    }

}
