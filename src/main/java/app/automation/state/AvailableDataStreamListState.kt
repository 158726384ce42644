/*
 * Wraps an array of data streams for automation as a parcelable list state, with equality, hashing
 * and toString working on the array's contents. The parcel layout is the element count followed by
 * each stream as a parcelable, and createFromParcel reads it back in that same order.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO

internal class AvailableDataStreamListState(
    val list: Array<DataStreamForAutomationDTO>
) : DataStreamListState(), Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AvailableDataStreamListState

        if (!list.contentEquals(other.list)) return false

        return true
    }

    override fun hashCode(): Int {
        return list.contentHashCode()
    }

    override fun toString(): String {
        return "AvailableDataStreamListState(list=${list.contentToString()})"
    }

    companion object CREATOR : Parcelable.Creator<AvailableDataStreamListState> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AvailableDataStreamListState {
            // An empty list writes only 0, so the loop is skipped and an empty array comes back;
            // the unchecked cast only drops the nullable element type from an array created with
            // the DTO's own runtime class.
            val size = parcel.readInt()
            val list = arrayOfNulls<DataStreamForAutomationDTO>(size)
            for (index in 0 until size) {
                list[index] = parcel.readParcelable(AvailableDataStreamListState::class.java.classLoader)
            }
            return AvailableDataStreamListState(list as Array<DataStreamForAutomationDTO>)
        }

        override fun newArray(size: Int): Array<AvailableDataStreamListState?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(list.size)
        for (dataStream in list) {
            parcel.writeParcelable(dataStream, flags)
        }
    }
}
