/*
 * Single empty automation-list state; parcelling writes one int, and unparcelling returns this
 * same object.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

data object EmptyAutomationListState : AutomationListState(), Parcelable {
    @JvmField
    val CREATOR: Parcelable.Creator<EmptyAutomationListState> =
        object : Parcelable.Creator<EmptyAutomationListState> {
            override fun createFromParcel(source: Parcel): EmptyAutomationListState {
                // Reads the single int so the parcel stays in step with writeToParcel.
                source.readInt() // read dummy value
                return EmptyAutomationListState
            }

            override fun newArray(size: Int): Array<EmptyAutomationListState?> {
                return arrayOfNulls(size)
            }
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1) // write dummy value
    }

    override fun describeContents() = 0
}
