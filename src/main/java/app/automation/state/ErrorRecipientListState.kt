package app.automation.state

import android.os.Parcel
import android.os.Parcelable

/**
 * Error state for the recipient list, extending BaseState directly. Its nullable message is
 * parceled as one string and restored by the constructor that CREATOR invokes.
 */
data class ErrorRecipientListState(val errorMessage: String?) : BaseState(), Parcelable {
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
        val CREATOR = object : Parcelable.Creator<ErrorRecipientListState> {
            override fun createFromParcel(parcel: Parcel): ErrorRecipientListState {
                return ErrorRecipientListState(parcel)
            }

            override fun newArray(size: Int): Array<ErrorRecipientListState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
