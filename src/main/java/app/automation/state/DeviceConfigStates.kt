/*
 * Defines the states of a device-configuration flow as a closed set of values that can be written
 * into an Android Parcel and read back. Two of the states carry no data and exist only as single
 * shared objects. Their creators consume one placeholder int and return that shared object. The
 * other two states each carry one Boolean, stored as the int 1 or 0.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

sealed class DeviceConfigStates : AutomationStateBase() {

    /**
     * The private constructor leaves the companion's instance as the only object, so the type-only
     * equals and the fixed hashCode agree for every value.
     */
    class ConfigEditRuleState private constructor() : DeviceConfigStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Placeholder int. createFromParcel reads it back so that the parcel's read position
            // stays in step with what was written.
            out.writeInt(1)
        }

        override fun equals(other: Any?) = this === other || other is ConfigEditRuleState
        override fun hashCode() = -596838530
        /**
         * This text is identical to the edit-rule states of the other sealed families, so a logged
         * string alone doesn't show which family it came from.
         */
        override fun toString() = "EditRuleState"

        companion object {
            val instance = ConfigEditRuleState()
            @JvmField
            val CREATOR = ConfigEditRuleCreator()
        }

        class ConfigEditRuleCreator : Parcelable.Creator<ConfigEditRuleState> {
            override fun createFromParcel(source: Parcel): ConfigEditRuleState {
                source.readInt()
                // Returns the shared object rather than building a new one, so a state read back
                // is === to the one that was written.
                return instance
            }
            override fun newArray(size: Int) = arrayOfNulls<ConfigEditRuleState>(size)
        }
    }

    data class ConfigEditTriggerState(val forcedDevice: Boolean) : DeviceConfigStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (forcedDevice) 1 else 0)
        }

        override fun toString() = "EditTriggerState(forcedDevice=$forcedDevice)"

        companion object {
            @JvmField
            val CREATOR = ConfigEditTriggerCreator()
        }

        class ConfigEditTriggerCreator : Parcelable.Creator<ConfigEditTriggerState> {
            override fun createFromParcel(source: Parcel): ConfigEditTriggerState {
                // Any non-zero int reads as true. For example, true is written as 1 and decodes to
                // true, and false is written as 0 and decodes to false.
                return ConfigEditTriggerState(source.readInt() != 0)
            }
            override fun newArray(size: Int) = arrayOfNulls<ConfigEditTriggerState>(size)
        }
    }

    /**
     * Defaults to true when constructed with no argument. The parcel path always passes the stored
     * value explicitly, so the default is never applied on read.
     */
    data class ConfigSelectDeviceState(val forcedSelectionOfOnlyDevice: Boolean = true) : DeviceConfigStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (forcedSelectionOfOnlyDevice) 1 else 0)
        }

        override fun toString() = "SelectDeviceState(forcedSelectionOfOnlyDevice=$forcedSelectionOfOnlyDevice)"

        companion object {
            @JvmField
            val CREATOR = ConfigSelectDeviceCreator()
        }

        class ConfigSelectDeviceCreator : Parcelable.Creator<ConfigSelectDeviceState> {
            override fun createFromParcel(source: Parcel): ConfigSelectDeviceState {
                return ConfigSelectDeviceState(source.readInt() != 0)
            }
            override fun newArray(size: Int) = arrayOfNulls<ConfigSelectDeviceState>(size)
        }
    }

    class ConfigLoadDataStreamState private constructor() : DeviceConfigStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?) = this === other || other is ConfigLoadDataStreamState
        override fun hashCode() = -286235052
        override fun toString() = "LoadDataStreamState"

        companion object {
            val instance = ConfigLoadDataStreamState()
            @JvmField
            val CREATOR = ConfigLoadDataStreamCreator()
        }

        class ConfigLoadDataStreamCreator : Parcelable.Creator<ConfigLoadDataStreamState> {
            override fun createFromParcel(source: Parcel): ConfigLoadDataStreamState {
                // Consumes the placeholder written by writeToParcel before handing back the shared
                // instance.
                source.readInt()
                return instance
            }
            override fun newArray(size: Int) = arrayOfNulls<ConfigLoadDataStreamState>(size)
        }
    }
}
