/*
 * Error case of the automation list state, carrying an optional message. Its parcel form is that
 * single nullable string, which the companion CREATOR reads back through the secondary
 * constructor.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

data class ErrorAutomationListState(val errorMessage: String?) : AutomationListState(), Parcelable {
    /**
     * Reads the one string writeToParcel writes, including null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ErrorAutomationListState> {
            override fun createFromParcel(parcel: Parcel): ErrorAutomationListState {
                return ErrorAutomationListState(parcel)
            }

            override fun newArray(size: Int): Array<ErrorAutomationListState?> {
                return arrayOfNulls(size)
            }
        }
    }


}
