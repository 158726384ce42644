/*
 * Holds a loaded set of log events and a flag for whether the end of the list was reached, and
 * moves them through an Android Parcel. writeToParcel writes the event count, then each event,
 * then the flag, and the creator reads them back in that same order, so the two must change
 * together. equals and hashCode compare the events array by its contents, not by identity, so two
 * states built from different arrays with equal events in the same order count as equal.
 */
package app.logevent.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import cc.zenbefen.model.core.device.LogEvent
import java.util.Arrays

class AvailableLogEventListState(
    val events: Array<LogEvent>,
    val endReached: Boolean
) : LogEventListState(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Arrays.equals compares element by element, so both arrays must hold equal events in the same
     * positions; a data class would compare arrays by reference instead.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as AvailableLogEventListState
        if (!Arrays.equals(events, that.events)) return false
        return endReached == that.endReached
    }

    override fun hashCode(): Int {
        // Uses the same content-based array hash as equals, so equal states always produce equal
        // hash codes.
        var result = Arrays.hashCode(events)
        result = 31 * result + endReached.hashCode()
        return result
    }

    override fun toString(): String {
        return "AvailableLogEventListState(events=" + events.contentToString() + ", endReached=" + endReached + ")"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(events.size)
        for (v in events) {
            dest.writeParcelable(v, flags)
        }
        // The boolean is stored as an int, 1 for true and 0 for false; the creator treats any
        // non-zero value as true.
        dest.writeInt(if (endReached) 1 else 0)
    }

    class AvailableLogEventListStateCreator : Creator<AvailableLogEventListState> {
        override fun createFromParcel(source: Parcel): AvailableLogEventListState {
            // The count comes first because writeToParcel wrote events.size before the events
            // themselves.
            val byndSize = source.readInt()
            val byndList = arrayOfNulls<LogEvent>(byndSize)
            for (i in 0 until byndSize) {
                byndList[i] = source.readParcelable(AvailableLogEventListState::class.java.classLoader)
            }
            val endReached = source.readInt() != 0
            // The array is built as Array<LogEvent?> and cast to Array<LogEvent>; the cast does
            // not check its elements at runtime.
            @Suppress("UNCHECKED_CAST")
            return AvailableLogEventListState(byndList as Array<LogEvent>, endReached)
        }

        override fun newArray(size: Int): Array<AvailableLogEventListState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Creator<AvailableLogEventListState> = AvailableLogEventListStateCreator()
    }
}
