/*
 * Error state carrying an optional message, parcelled as a single string that may be null; the
 * data class supplies equals, hashCode and toString from errorMessage.
 */
package app.logevent.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class ErrorLogEventListState(val errorMessage: String?) : LogEventListState(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString accepts null, and readString in the creator returns null for it, so a
        // missing message survives the round trip.
        dest.writeString(errorMessage)
    }

    class ErrorLogEventListStateCreator : Creator<ErrorLogEventListState> {
        override fun createFromParcel(source: Parcel): ErrorLogEventListState {
            return ErrorLogEventListState(source.readString())
        }

        override fun newArray(size: Int): Array<ErrorLogEventListState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Creator<ErrorLogEventListState> = ErrorLogEventListStateCreator()
    }
}
