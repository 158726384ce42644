/*
 * Models the states of a process that ends with a device id or an error, as a sealed parcelable
 * set, so a when over CreationState can cover every case without else. IdleState, ReadyState and
 * CancelledState are singletons behind private constructors: each writes a placeholder int, and
 * its CREATOR reads that int back and returns the shared Instance. AwaitingState and SuccessState
 * carry a device id and ErrorState an optional message; each writes one value, which its CREATOR
 * reads into a new object with equal fields.
 */
package app.drawer.model

import android.os.Parcel
import android.os.Parcelable

sealed class CreationState : Parcelable {

    /**
     * No equals override is needed: the constructor is private and CREATOR returns Instance, so
     * every IdleState is the same object and reference equality still holds after a round trip
     * through a Parcel.
     */
    class IdleState private constructor() : CreationState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, dest: Int) {
            // Placeholder carrying no data; createFromParcel must read exactly this one int so
            // that later values in the same Parcel stay aligned.
            out.writeInt(1)
        }

        companion object {
            val Instance = IdleState()

            @JvmField
            val CREATOR: Parcelable.Creator<IdleState> = object : Parcelable.Creator<IdleState> {

                override fun createFromParcel(parcel: Parcel): IdleState {
                    parcel.readInt()
                    return Instance
                }

                override fun newArray(size: Int): Array<IdleState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Same singleton pattern as IdleState: one shared Instance, a placeholder int on the Parcel,
     * and identity as equality.
     */
    class ReadyState private constructor() : CreationState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, dest: Int) {
            out.writeInt(1)
        }

        companion object {
            val Instance = ReadyState()

            @JvmField
            val CREATOR: Parcelable.Creator<ReadyState> = object : Parcelable.Creator<ReadyState> {

                override fun createFromParcel(parcel: Parcel): ReadyState {
                    parcel.readInt()
                    return Instance
                }

                override fun newArray(size: Int): Array<ReadyState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Holds the device id of a pending step. Two AwaitingStates are equal when their ids match,
     * and the id itself is the hash, so id 42 hashes to 42.
     */
    class AwaitingState(private val deviceId: Int) : CreationState() {
        fun getDeviceId(): Int {
            return deviceId
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AwaitingState) return false

            if (deviceId != other.deviceId) return false

            return true
        }

        override fun hashCode(): Int {
            val result = deviceId
            return result
        }

        override fun toString(): String {
            return "DeviceAwaitingState(deviceId=$deviceId)"
        }

        /**
         * Writes only the id, which createFromParcel reads back as the single constructor
         * argument, so adding a field means changing both.
         */
        override fun writeToParcel(out: Parcel, dest: Int) {
            out.writeInt(deviceId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AwaitingState> = object : Parcelable.Creator<AwaitingState> {

                override fun createFromParcel(parcel: Parcel): AwaitingState {
                    return AwaitingState(parcel.readInt())
                }

                override fun newArray(size: Int): Array<AwaitingState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Holds the device id of a finished step, with the same id-based equals, hash and parcel
     * layout as AwaitingState. The two types never equal each other, because each equals checks
     * for its own class.
     */
    class SuccessState(private val deviceId: Int) : CreationState() {
        fun getDeviceId(): Int {
            return deviceId
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SuccessState) return false

            if (deviceId != other.deviceId) return false

            return true
        }

        override fun hashCode(): Int {
            val result = deviceId
            return result
        }

        override fun toString(): String {
            return "CreationSuccessState(deviceId=$deviceId)"
        }

        override fun writeToParcel(out: Parcel, dest: Int) {
            out.writeInt(deviceId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SuccessState> = object : Parcelable.Creator<SuccessState> {

                override fun createFromParcel(parcel: Parcel): SuccessState {
                    return SuccessState(parcel.readInt())
                }

                override fun newArray(size: Int): Array<SuccessState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Holds an optional error text; two ErrorStates with null messages are equal.
     */
    class ErrorState(private val errorMessage: String?) : CreationState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorState) return false

            if (errorMessage != other.errorMessage) return false

            return true
        }

        override fun hashCode(): Int {
            // A null message hashes to 0; any other message uses the string's own hash, which
            // keeps this consistent with equals.
            return errorMessage?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "CreationErrorState(errorMessage=$errorMessage)"
        }

        override fun writeToParcel(out: Parcel, dest: Int) {
            // writeString accepts null and readString returns null for it, so a missing message
            // survives the round trip.
            out.writeString(errorMessage)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ErrorState> = object : Parcelable.Creator<ErrorState> {

                override fun createFromParcel(parcel: Parcel): ErrorState {
                    return ErrorState(parcel.readString())
                }

                override fun newArray(size: Int): Array<ErrorState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Same singleton pattern as IdleState, with its own Instance and a placeholder int on the
     * Parcel.
     */
    class CancelledState private constructor() : CreationState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, dest: Int) {
            out.writeInt(1)
        }

        companion object {
            val Instance = CancelledState()

            @JvmField
            val CREATOR: Parcelable.Creator<CancelledState> =
                object : Parcelable.Creator<CancelledState> {

                    override fun createFromParcel(parcel: Parcel): CancelledState {
                        parcel.readInt()
                        return Instance
                    }

                    override fun newArray(size: Int): Array<CancelledState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
