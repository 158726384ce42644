/*
 * Defines the device-selection, data-stream-loading and rule-editing states of a flow as a sealed
 * hierarchy under AutomationStateBase, each made Parcelable by hand. Each writeToParcel puts
 * exactly one int into the parcel, and the matching createFromParcel reads exactly one int back,
 * so the two must change together if fields are added. Boolean flags travel as 1 or 0, and the
 * object state writes a placeholder, then restores its single instance.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

sealed class DeviceFlowState : AutomationStateBase() {

    data class SelectDeviceState(
        val forcedSelectionOfOnlyDevice: Boolean = true
    ) : DeviceFlowState(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (this.forcedSelectionOfOnlyDevice) 1 else 0)
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android looks
         * up when unparceling.
         */
        companion object CREATOR : Parcelable.Creator<SelectDeviceState> {
            override fun createFromParcel(parcel: Parcel): SelectDeviceState {
                // Any nonzero int reads back as true, so true becomes 1 and then true again, and
                // false becomes 0 and then false.
                return SelectDeviceState(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<SelectDeviceState?> {
                return arrayOfNulls(size)
            }
        }
    }

    data object LoadDataStreamState : DeviceFlowState(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<LoadDataStreamState> = object : Parcelable.Creator<LoadDataStreamState> {
            override fun createFromParcel(parcel: Parcel): LoadDataStreamState {
                // The placeholder is consumed to keep the parcel position aligned, then the
                // singleton is returned, so equality and identity checks on the object still hold
                // after a round trip.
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
    ) : DeviceFlowState(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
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
