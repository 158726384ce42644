/*
 * Models two steps of setting up a rule, naming it and editing it, as Parcelable singletons under
 * AutomationStateBase. Neither step carries data: each writes one placeholder int and reads it
 * back before returning the same instance.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

sealed class RuleSetupState : AutomationStateBase() {

    data object SetupNameState : RuleSetupState(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SetupNameState> = object : Parcelable.Creator<SetupNameState> {
            override fun createFromParcel(parcel: Parcel): SetupNameState {
                parcel.readInt()
                return SetupNameState
            }

            override fun newArray(size: Int): Array<SetupNameState?> {
                return arrayOfNulls(size)
            }
        }

    }

    data object EditRuleState : RuleSetupState(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<EditRuleState> = object : Parcelable.Creator<EditRuleState> {
            override fun createFromParcel(parcel: Parcel): EditRuleState {
                // Reading the int keeps the reads matched to the single write in writeToParcel.
                parcel.readInt()
                return EditRuleState
            }

            override fun newArray(size: Int): Array<EditRuleState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
