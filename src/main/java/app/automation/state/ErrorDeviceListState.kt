package app.automation.state

import android.os.Parcel
import android.os.Parcelable

/**
 * Error variant of the device list state. It keeps an optional message and parcels it as a single
 * nullable string, read back in the same position by the Parcel constructor.
 */
data class ErrorDeviceListState(
    val errorMessage: String?

) : DeviceListState(), Parcelable {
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
        val CREATOR = object : Parcelable.Creator<ErrorDeviceListState> {
            override fun createFromParcel(parcel: Parcel): ErrorDeviceListState {
                return ErrorDeviceListState(parcel)
            }

            override fun newArray(size: Int): Array<ErrorDeviceListState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
