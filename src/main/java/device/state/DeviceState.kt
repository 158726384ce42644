/*
 * Models the states a device can be in as a sealed hierarchy that can be written to a Parcel.
 * Online, Offline and CustomState each parcel only their LifecycleStatus through a hand-written
 * CREATOR, while Unshared and Unknown carry no data and get their parcel code from @Parcelize.
 * Only CustomState requires a status, and the other two status-carrying states accept null.
 */
package device.state

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.device.LifecycleStatus
import kotlinx.parcelize.Parcelize

sealed class DeviceState : Parcelable {

    data class Online(val status: LifecycleStatus?): DeviceState() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes only the status. When a state goes through writeParcelable, its class name is
            // written as well, which keeps Online and Offline apart even though their contents are
            // parcelled the same way.
            parcel.writeParcelable(status, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Online> {
            override fun createFromParcel(parcel: Parcel): Online {
                return Online(parcel.readParcelable(Online::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<Online?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Offline(val status: LifecycleStatus?): DeviceState() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(status, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Offline> {
            override fun createFromParcel(parcel: Parcel): Offline {
                return Offline(parcel.readParcelable(Offline::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<Offline?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class CustomState(val status: LifecycleStatus): DeviceState() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(status, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CustomState> {
            override fun createFromParcel(parcel: Parcel): CustomState {
                // The !! turns a missing status into a NullPointerException, which keeps the
                // property non-null.
                return CustomState(parcel.readParcelable(CustomState::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<CustomState?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Parcelize
    data object Unshared : DeviceState()

    @Parcelize
    data object Unknown : DeviceState()
}
