package app.automation.state

import android.os.Parcel
import android.os.Parcelable

/**
 * Error case of the data stream action list state, holding an optional message. It round-trips
 * through a Parcel as one nullable string, written in writeToParcel and read by the constructor
 * that CREATOR calls.
 */
data class ErrorDataStreamActionListState(val errorMessage: String?) : DataStreamActionListState(), Parcelable {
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
        val CREATOR = object : Parcelable.Creator<ErrorDataStreamActionListState> {
            override fun createFromParcel(parcel: Parcel): ErrorDataStreamActionListState {
                return ErrorDataStreamActionListState(parcel)
            }

            override fun newArray(size: Int): Array<ErrorDataStreamActionListState?> {
                return arrayOfNulls(size)
            }
        }
    }


}
