package app.automation.state

import android.os.Parcel
import android.os.Parcelable

/**
 * Data stream list state for an error, with a nullable message that is the only value written to
 * or read from its Parcel. CREATOR rebuilds it through the Parcel constructor.
 */
data class ErrorDataStreamListState(val errorMessage: String?) : DataStreamListState(), Parcelable {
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
        val CREATOR = object : Parcelable.Creator<ErrorDataStreamListState> {
            override fun createFromParcel(parcel: Parcel): ErrorDataStreamListState {
                return ErrorDataStreamListState(parcel)
            }

            override fun newArray(size: Int): Array<ErrorDataStreamListState?> {
                return arrayOfNulls(size)
            }
        }
    }


}
