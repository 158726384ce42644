/*
 * Holds the device-setup states as a sealed hierarchy under AutomationStateBase, laid out like
 * DeviceFlowState: two flag-carrying data classes and one data object, all Parcelable by hand.
 * Each state writes one int and reads one int back, so writer and creator must stay in step.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

sealed class DeviceSetupState : AutomationStateBase() {

    data class SelectDeviceState(
        val forcedSelectionOfOnlyDevice: Boolean = true
    ) : DeviceSetupState(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The default of true is not assumed on the way back; the written 1 or 0 decides the
            // flag.
            out.writeInt(if (this.forcedSelectionOfOnlyDevice) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<SelectDeviceState> {
            override fun createFromParcel(parcel: Parcel): SelectDeviceState {
                return SelectDeviceState(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<SelectDeviceState?> {
                return arrayOfNulls(size)
            }
        }
    }

    data object LoadDataStreamState : DeviceSetupState(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<LoadDataStreamState> = object : Parcelable.Creator<LoadDataStreamState> {
            override fun createFromParcel(parcel: Parcel): LoadDataStreamState {
                // The value is discarded, but reading it is still needed so later reads from a
                // shared parcel start at the right position.
                parcel.readInt()
                return LoadDataStreamState
            }

            override fun newArray(size: Int): Array<LoadDataStreamState?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class EditRuleState(
        val forcedDevice: Boolean
    ) : DeviceSetupState(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // For example, EditRuleState(false) writes 0, and createFromParcel rebuilds
            // EditRuleState(false) from it.
            out.writeInt(if (this.forcedDevice) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<EditRuleState> {
            override fun createFromParcel(parcel: Parcel): EditRuleState {
                return EditRuleState(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<EditRuleState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
