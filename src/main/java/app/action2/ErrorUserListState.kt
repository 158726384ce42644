/*
 * Carries an optional error message for the user list; equality, hash and parcel content all come
 * from the message alone.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable

class ErrorUserListState(
    val errorMessage: String?,
) : ParcelableBase(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorUserListState) return false

        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // Null yields 0, so every null-message state hashes alike, consistent with equals.
        return errorMessage?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ErrorUserListState(errorMessage=$errorMessage)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The message is the only parcelled field; a null is written as such and read back as
        // null.
        out.writeString(errorMessage)
    }

    class ErrorUserListStateCreator : Parcelable.Creator<ErrorUserListState> {
        override fun createFromParcel(parcel: Parcel): ErrorUserListState {
            return ErrorUserListState(
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ErrorUserListState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorUserListState> = ErrorUserListStateCreator()
    }
}
