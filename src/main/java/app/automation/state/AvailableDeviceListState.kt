/*
 * Wraps an array of Device objects as a parcelable list state; equals and hashCode go by element
 * contents through contentEquals and contentHashCode, so equal arrays held by different instances
 * match. Parceling writes the count and then each device, and reading mirrors that order.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.Device

internal class AvailableDeviceListState(
    val list: Array<Device>
) : DeviceListState(), Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AvailableDeviceListState

        if (!list.contentEquals(other.list)) return false

        return true
    }

    override fun hashCode(): Int {
        return list.contentHashCode()
    }

    override fun toString(): String {
        return "AvailableDeviceListState(list=${list.contentToString()})"
    }

    companion object CREATOR : Parcelable.Creator<AvailableDeviceListState> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AvailableDeviceListState {
            val size = parcel.readInt()
            val devices = arrayOfNulls<Device>(size)
            for (index in 0 until size) {
                // Each device is read with this class's class loader, which must be able to load
                // the Device class, and whatever readParcelable returns is stored at its index in
                // order.
                devices[index] = parcel.readParcelable(AvailableDeviceListState::class.java.classLoader)
            }
            return AvailableDeviceListState(devices as Array<Device>)
        }

        override fun newArray(size: Int): Array<AvailableDeviceListState?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(list.size)
        for (device in list) {
            parcel.writeParcelable(device, flags)
        }
    }
}
