package app.automation.state

import android.os.Parcel
import android.os.Parcelable

/**
 * The step of the trigger condition picker: the device list ([Condition]), the data streams of the
 * chosen device ([Device]) or the conditions of the chosen data stream ([DataStream]).
 */
sealed class NavigationState : Parcelable {

    data object Condition : NavigationState() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Condition> = object : Parcelable.Creator<Condition> {
            override fun createFromParcel(parcel: Parcel): Condition {
                parcel.readInt()
                return Condition
            }

            override fun newArray(size: Int): Array<Condition?> {
                return arrayOfNulls(size)
            }
        }
    }

    /** value is the id of the chosen device. */
    data class Device(val value: Int) : NavigationState() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(value)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Device> {
            override fun createFromParcel(parcel: Parcel): Device {
                return Device(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Device?> {
                return arrayOfNulls(size)
            }
        }
    }

    /** value is the radio button the data stream was picked with, dataStreamId the stream. */
    data class DataStream(val value: Int, val dataStreamId: Int) : NavigationState() {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(value)
            parcel.writeInt(dataStreamId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<DataStream> {
            override fun createFromParcel(parcel: Parcel): DataStream {
                return DataStream(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<DataStream?> {
                return arrayOfNulls(size)
            }
        }
    }
}
