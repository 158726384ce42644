/*
 * Represents the loading state of an automation as a parcelable singleton under
 * AutomationStateBase. One placeholder int is written, and unparcelling reads it and yields this
 * very object, so comparisons by identity or equals keep working.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

object LoadingAutomationState : AutomationStateBase(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is LoadingAutomationState
    }

    override fun hashCode(): Int {
        return 1752661322
    }

    override fun toString(): String {
        return "LoadingAutomationState"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class LoadingAutomationStateCreator : Parcelable.Creator<LoadingAutomationState> {
        override fun createFromParcel(parcel: Parcel): LoadingAutomationState {
            // Reading the int keeps the parcel position in step with writeToParcel; its value is
            // discarded.
            parcel.readInt()
            return LoadingAutomationState
        }

        override fun newArray(size: Int): Array<LoadingAutomationState?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LoadingAutomationState> = LoadingAutomationStateCreator()

}
