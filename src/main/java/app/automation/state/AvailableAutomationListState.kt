/*
 * Holds one screen state for a list of automation entries, with its sort order, two permission
 * flags and two scroll flags, and lets Android pass it through a Parcel. Equality, hashing and
 * toString work on the array's contents rather than its reference. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order, so any new field has to be added at the
 * same position in both.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.automation.AutomationListEntry

/**
 * sortType defaults to SortOrder2.CREATED_DESC. Unlike the other properties, scrollToFirst and
 * scrollToLast are var, and both still take part in equals and hashCode.
 */
internal class AvailableAutomationListState(
    val list: Array<AutomationListEntry>,
    val sortType: SortOrder2 = SortOrder2.CREATED_DESC,
    val allowControl: Boolean = true,
    val executeAllowed: Boolean = true,
    var scrollToFirst: Boolean = false,
    var scrollToLast: Boolean = false
) : AutomationListState(), Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AvailableAutomationListState

        // contentEquals compares elements pairwise, so two states built from separate but equal
        // arrays count as equal, where a plain != would compare array references.
        if (!list.contentEquals(other.list)) return false
        if (sortType != other.sortType) return false
        if (allowControl != other.allowControl) return false
        if (executeAllowed != other.executeAllowed) return false
        if (scrollToFirst != other.scrollToFirst) return false
        if (scrollToLast != other.scrollToLast) return false

        return true
    }

    override fun hashCode(): Int {
        var result = list.contentHashCode()
        result = 31 * result + sortType.hashCode()
        result = 31 * result + allowControl.hashCode()
        result = 31 * result + executeAllowed.hashCode()
        result = 31 * result + scrollToFirst.hashCode()
        result = 31 * result + scrollToLast.hashCode()
        return result
    }


    override fun toString(): String {
        return "AvailableAutomationListState(list=${list.contentToString()}, sortType=$sortType, allowControl=$allowControl, executeAllowed=$executeAllowed, scrollToFirst=$scrollToFirst, scrollToLast=$scrollToLast)"
    }

    companion object CREATOR : Parcelable.Creator<AvailableAutomationListState> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AvailableAutomationListState {
            // Reads back the layout written by writeToParcel: entry count, each entry, the sort
            // name, then four ints where any nonzero value means true. For two entries sorted
            // CREATED_DESC with only allowControl and executeAllowed set, the stream is 2, entry,
            // entry, "CREATED_DESC", 1, 1, 0, 0.
            val size = parcel.readInt()
            val entries = arrayOfNulls<AutomationListEntry>(size)
            for (index in 0 until size) {
                entries[index] = parcel.readParcelable(AvailableAutomationListState::class.java.classLoader)
            }
            // readString()!! throws if the string is null, and valueOf throws
            // IllegalArgumentException if the name matches no SortOrder2 constant.
            val sortType = SortOrder2.valueOf(parcel.readString()!!)
            val allowControl = parcel.readInt() != 0
            val executeAllowed = parcel.readInt() != 0
            val scrollToFirst = parcel.readInt() != 0
            val scrollToLast = parcel.readInt() != 0
            // arrayOfNulls<AutomationListEntry> already creates an AutomationListEntry array at
            // runtime, so the unchecked cast does not fail and only drops the nullable element
            // type.
            return AvailableAutomationListState(entries as Array<AutomationListEntry>, sortType, allowControl, executeAllowed, scrollToFirst, scrollToLast)
        }

        override fun newArray(size: Int): Array<AvailableAutomationListState?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size goes first so the reader knows how many parcelables to read before it reaches
        // the sort name.
        parcel.writeInt(list.size)
        for (entry in list) {
            parcel.writeParcelable(entry, flags)
        }
        parcel.writeString(sortType.name)
        parcel.writeInt(if (allowControl) 1 else 0)
        parcel.writeInt(if (executeAllowed) 1 else 0)
        parcel.writeInt(if (scrollToFirst) 1 else 0)
        parcel.writeInt(if (scrollToLast) 1 else 0)
    }
}
