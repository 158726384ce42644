/*
 * Holds a list of data streams for automation plus checkable items, and passes both through a
 * Parcel. By default actions is built by mapping each stream with toDataStreamState, but a caller
 * or createFromParcel can supply its own array. The parcel carries list and actions as separate
 * length-prefixed runs, so a parceled state restores actions exactly as written instead of
 * rebuilding them from the streams.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO

internal class AvailableDataStreamActionListState(
    val list: Array<DataStreamForAutomationDTO>,
    val actions: Array<CheckableListItem> = list.map { it.toDataStreamState() }.toTypedArray()
) : DataStreamActionListState(), Parcelable {

    // Equality looks only at list, so two states with equal streams but different actions compare
    // equal; hashCode hashes list alone to stay consistent with this.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AvailableDataStreamActionListState

        if (!list.contentEquals(other.list)) return false

        return true
    }

    override fun hashCode(): Int {
        return list.contentHashCode()
    }

    override fun toString(): String {
        return "AvailableDataStreamActionListState(list=${list.contentToString()}, actions=${actions.contentToString()})"
    }

    companion object CREATOR : Parcelable.Creator<AvailableDataStreamActionListState> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AvailableDataStreamActionListState {
            val size = parcel.readInt()
            val list = arrayOfNulls<DataStreamForAutomationDTO>(size)
            for (index in 0 until size) {
                list[index] = parcel.readParcelable(AvailableDataStreamActionListState::class.java.classLoader)
            }
            // A second count is needed because an actions array passed to the constructor may
            // differ in length from list.
            val actionsSize = parcel.readInt()
            val actions = arrayOfNulls<CheckableListItem>(actionsSize)
            for (index in 0 until actionsSize) {
                actions[index] = parcel.readParcelable(AvailableDataStreamActionListState::class.java.classLoader)
            }
            return AvailableDataStreamActionListState(list as Array<DataStreamForAutomationDTO>, actions as Array<CheckableListItem>)
        }

        override fun newArray(size: Int): Array<AvailableDataStreamActionListState?> {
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
        parcel.writeInt(actions.size)
        for (action in actions) {
            parcel.writeParcelable(action, flags)
        }
    }
}
