/*
 * Singleton state for a list with no events, parcelled as a placeholder int that the creator
 * consumes before returning the same object.
 */
package app.logevent.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

object NoEventsLogEventListState : LogEventListState(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class NoEventsLogEventListStateCreator : Creator<NoEventsLogEventListState> {
        override fun createFromParcel(source: Parcel): NoEventsLogEventListState {
            // Reading the int keeps the parcel position in step with what writeToParcel wrote.
            source.readInt()
            return NoEventsLogEventListState
        }

        override fun newArray(size: Int): Array<NoEventsLogEventListState?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField val CREATOR: Creator<NoEventsLogEventListState> = NoEventsLogEventListStateCreator()
}
