/*
 * Implements the parcel methods required through AutomationStateBase for a single, data-free state
 * object, using one placeholder int.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

/**
 * Flow state signalling a change in the automation state
 */
data object UpdatedAutomationState : AutomationStateBase() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<UpdatedAutomationState> = object : Parcelable.Creator<UpdatedAutomationState> {
        override fun createFromParcel(parcel: Parcel): UpdatedAutomationState {
            // The int is read only to consume what writeToParcel wrote. The shared instance is
            // returned, so identity survives unparceling.
            parcel.readInt()
            return UpdatedAutomationState
        }

        override fun newArray(size: Int): Array<UpdatedAutomationState?> {
            return arrayOfNulls(size)
        }
    }
}
