/*
 * Models automation screen states as a sealed hierarchy; each case shown here is also Parcelable,
 * writing its data in writeToParcel and rebuilding it through its CREATOR. Reads must follow the
 * same order as writes.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

sealed class AutomationState : AutomationStateBase() {

    data class ErrorLoadingAutomationState(
        val errorMessage: String?
    ) : AutomationState(), Parcelable {

        constructor(parcel: Parcel) : this(
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(errorMessage)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ErrorLoadingAutomationState> {
            override fun createFromParcel(parcel: Parcel): ErrorLoadingAutomationState {
                return ErrorLoadingAutomationState(parcel)
            }

            override fun newArray(size: Int): Array<ErrorLoadingAutomationState?> {
                return arrayOfNulls(size)
            }
        }
    }

    data object UnknownAutomationState : AutomationState(), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The object has no fields, so this marker int is the only thing written; the creator
            // reads it, discards it and returns the single instance.
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<UnknownAutomationState> {
            override fun createFromParcel(parcel: Parcel): UnknownAutomationState {
                parcel.readInt()
                return UnknownAutomationState
            }

            override fun newArray(size: Int): Array<UnknownAutomationState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
