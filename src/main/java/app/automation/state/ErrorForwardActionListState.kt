package app.automation.state

import android.os.Parcel
import android.os.Parcelable

/**
 * Error state for the forward action list, built on MenuState rather than a list-specific state
 * class. Its only data, a nullable message, is the single string written to and read from the
 * Parcel.
 */
data class ErrorForwardActionListState(val errorMessage: String?) : MenuState(), Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ErrorForwardActionListState> {
            override fun createFromParcel(parcel: Parcel): ErrorForwardActionListState {
                return ErrorForwardActionListState(parcel)
            }

            override fun newArray(size: Int): Array<ErrorForwardActionListState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
