/*
 * Single deleted-automation state that turns back into the same instance after a Parcel
 * round-trip.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

data object DeletedAutomationState : AutomationStateBase() {
    @JvmField
    val CREATOR: Parcelable.Creator<DeletedAutomationState> =
        object : Parcelable.Creator<DeletedAutomationState> {
            override fun createFromParcel(source: Parcel): DeletedAutomationState {
                // Consumes the one int that writeToParcel writes, keeping the parcel position
                // aligned.
                source.readInt() // read dummy value
                return DeletedAutomationState
            }

            override fun newArray(size: Int): Array<DeletedAutomationState?> {
                return arrayOfNulls(size)
            }
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1) // write dummy value
    }

    override fun describeContents() = 0
}
