package app.automation.state

import android.os.Parcel
import android.os.Parcelable

/**
 * The step of a set-value or forward action: the device list ([DeviceListCreationState]) or the
 * data streams of the chosen device ([ContentState]).
 */
sealed class CreationState : Parcelable

/**
 * The chosen device: only the fields the data stream step shows, so the saved state holds no
 * Device.
 */
data class ContentState(
    val deviceId: Int,
    val deviceName: String?,
    val deviceIcon: String?,
    val isExcluded: Boolean
) : CreationState() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(deviceId)
        parcel.writeString(deviceName)
        parcel.writeString(deviceIcon)
        parcel.writeInt(if (isExcluded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentState> {
        override fun createFromParcel(parcel: Parcel): ContentState {
            return ContentState(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ContentState?> {
            return arrayOfNulls(size)
        }
    }
}
