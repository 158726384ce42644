/*
 * Models the stages of claiming a device as a sealed set of states that can go into an Android
 * Parcel. Each subclass writes its own fields and has its own CREATOR that reads them back in the
 * same order. The parcel data has no tag naming the subclass, so the reader must choose the
 * matching creator. Success nests a ConnectedDevice inline by calling its writer and creator
 * directly.
 */
package cc.zenbefen.provisioning.model

import android.os.Parcel
import android.os.Parcelable

sealed class ClaimingState : Parcelable {

    data object Scan : ClaimingState() {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The singleton has no state, so only a placeholder int is written. createFromParcel
            // must consume exactly this int so that any data after it stays aligned.
            out.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Scan> {
            override fun createFromParcel(parcel: Parcel): Scan = parcel.readInt().let { Scan }

            override fun newArray(size: Int) = arrayOfNulls<Scan>(size)
        }
    }

    data object ManualEntry : ClaimingState() {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ManualEntry> {
            override fun createFromParcel(parcel: Parcel): ManualEntry {
                // Reads and discards the placeholder int, then returns the stateless singleton.
                parcel.readInt()
                return ManualEntry
            }

            override fun newArray(size: Int) = arrayOfNulls<ManualEntry>(size)
        }
    }

    data class Start(val manualEnterSupported: Boolean = false) : ClaimingState() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The flag is stored as 1 or 0, and any nonzero int reads back as true.
            out.writeInt(if (manualEnterSupported) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Start> {

            override fun createFromParcel(parcel: Parcel) =
                Start(parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<Start>(size)
        }
    }

    data class Failure(
        val message: String?,
        val manualEnterSupported: Boolean = false,
        val manualClaim: Boolean = false
    ) : ClaimingState() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes the message and then both flags, the same order as the reads in
            // createFromParcel. A null message passes through writeString and readString.
            out.writeString(message)
            out.writeInt(if (manualEnterSupported) 1 else 0)
            out.writeInt(if (manualClaim) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Failure> {
            override fun createFromParcel(parcel: Parcel) =
                Failure(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int) = arrayOfNulls<Failure>(size)
        }
    }

    data class Success(val deviceId: Int, val device: ConnectedDevice) : ClaimingState() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(deviceId)
            // The device is written inline with no class name, so the reader calls
            // ConnectedDevice.createFromParcel directly, right after deviceId.
            device.writeToParcel(out, flags)
        }

        companion object CREATOR : Parcelable.Creator<Success> {

            override fun createFromParcel(parcel: Parcel) =
                Success(parcel.readInt(), ConnectedDevice.createFromParcel(parcel))

            override fun newArray(size: Int) = arrayOfNulls<Success>(size)
        }
    }
}
