/*
 * Lists the steps of a rule-building flow as five stateless Parcelable singletons under
 * AutomationStateBase: choosing a device, a condition and a data stream, then naming and editing.
 * Every step writes one placeholder int. Its creator reads that int and returns the existing
 * instance, so a state restored from a parcel is the same object as the one that was saved.
 * Because every subclass is an object, a when over StepState can match each step by value and
 * cover the sealed hierarchy exhaustively.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

sealed class StepState : AutomationStateBase() {

    data object SelectDeviceState : StepState(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The int carries no meaning; it gives the parcel a payload that createFromParcel must
            // consume.
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SelectDeviceState> = object : Parcelable.Creator<SelectDeviceState> {
            override fun createFromParcel(parcel: Parcel): SelectDeviceState {
                parcel.readInt()
                return SelectDeviceState
            }

            // newArray only allocates the null-filled array that typed array reads then fill in.
            override fun newArray(size: Int): Array<SelectDeviceState?> {
                return arrayOfNulls(size)
            }
        }

    }

    data object SelectConditionState : StepState(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SelectConditionState> = object : Parcelable.Creator<SelectConditionState> {
            override fun createFromParcel(parcel: Parcel): SelectConditionState {
                // This consumes the placeholder in the same way as the other steps. Skipping it
                // would shift every later read in a shared parcel.
                parcel.readInt()
                return SelectConditionState
            }

            override fun newArray(size: Int): Array<SelectConditionState?> {
                return arrayOfNulls(size)
            }
        }

    }
    data object SelectDataStreamState : StepState(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SelectDataStreamState> = object : Parcelable.Creator<SelectDataStreamState> {
            override fun createFromParcel(parcel: Parcel): SelectDataStreamState {
                parcel.readInt()
                // Returning the singleton rather than a new instance keeps reference checks
                // against SelectDataStreamState valid.
                return SelectDataStreamState
            }

            override fun newArray(size: Int): Array<SelectDataStreamState?> {
                return arrayOfNulls(size)
            }
        }
    }

    data object SetupNameState : StepState(), Parcelable {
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
                // SetupNameState here is a separate object from RuleSetupState.SetupNameState, and
                // the two never compare equal.
                return SetupNameState
            }

            override fun newArray(size: Int): Array<SetupNameState?> {
                return arrayOfNulls(size)
            }
        }

    }

    data object EditRuleState : StepState(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<EditRuleState> = object : Parcelable.Creator<EditRuleState> {
            override fun createFromParcel(parcel: Parcel): EditRuleState {
                // The pattern matches the other four steps: one int is read, and the shared
                // instance is returned.
                parcel.readInt()
                return EditRuleState
            }

            override fun newArray(size: Int): Array<EditRuleState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
