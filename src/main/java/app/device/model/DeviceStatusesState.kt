/*
 * Holds the status array for the panel and carries it through a Parcel as a typed array,
 * rebuilding each entry with DeviceAutomationStatus.CREATOR. Equality and hashing go by the
 * array's contents, not its identity.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.device.DeviceAutomationStatus

/**
 * The automation-status panel with the automations that touch the device and their states.
 */
class DeviceStatusesState(
    val statuses: Array<DeviceAutomationStatus>
) : DeviceScreenState(),
    Parcelable {

    /**
     * A null array read back from the parcel becomes an empty one, so statuses is never null after
     * restoring.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArray(DeviceAutomationStatus.CREATOR) ?: emptyArray()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(statuses, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin arrays compare by reference, so contentEquals makes two states with the same statuses
     * equal; hashCode uses contentHashCode to match it.
     */
    override fun equals(other: Any?): Boolean {
        return other is DeviceStatusesState && statuses.contentEquals(other.statuses)
    }

    override fun hashCode(): Int {
        return statuses.contentHashCode()
    }

    companion object CREATOR : Parcelable.Creator<DeviceStatusesState> {
        override fun createFromParcel(parcel: Parcel): DeviceStatusesState {
            return DeviceStatusesState(parcel)
        }

        override fun newArray(size: Int): Array<DeviceStatusesState?> {
            return arrayOfNulls(size)
        }
    }
}
