/*
 * Represents the automation list's loading state as one parcelable singleton. writeToParcel stores
 * a single placeholder int, and the creator reads it back and returns this same object, so
 * equality and identity survive parcelling.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

object LoadingAutomationListState : AutomationListState(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is LoadingAutomationListState
    }

    override fun hashCode(): Int {
        return 1835043532
    }

    override fun toString(): String {
        return "LoadingAutomationListState"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class LoadingAutomationListStateCreator : Parcelable.Creator<LoadingAutomationListState> {
        override fun createFromParcel(parcel: Parcel): LoadingAutomationListState {
            // Consumes the placeholder so the parcel stays aligned with what writeToParcel wrote;
            // the value itself is not checked.
            parcel.readInt()
            return LoadingAutomationListState
        }

        override fun newArray(size: Int): Array<LoadingAutomationListState?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LoadingAutomationListState> = LoadingAutomationListStateCreator()

}
