/*
 * Models the steps of a rule-editing flow as a sealed family of parcelable states. It mixes
 * data-free singletons with two data classes that each carry a single Boolean flag. Singletons
 * write one placeholder int, and their creators read that int and return the companion's shared
 * instance, so identity survives a parcel round trip. Data states encode their flag as 1 or 0 and
 * rebuild it by comparing against zero. Every state publishes a static CREATOR, as the Parcelable
 * contract requires.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

sealed class RuleEditStates : AutomationStateBase() {

    /**
     * Only the companion can construct this class. As a result, equals is satisfied by any
     * EditRuleState and the hash stays constant.
     */
    class EditRuleState private constructor() : RuleEditStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // A single placeholder int. The matching createFromParcel must read exactly one int so
            // that later fields in the same parcel line up.
            out.writeInt(1)
        }

        override fun equals(other: Any?) = this === other || other is EditRuleState
        /**
         * This constant hash matches the type-only equals, because every instance compares equal
         * to every other.
         */
        override fun hashCode() = -1058471262
        override fun toString() = "EditRuleState"

        companion object {
            val instance = EditRuleState()
            @JvmField
            val CREATOR = EditRuleCreator()
        }

        class EditRuleCreator : Parcelable.Creator<EditRuleState> {
            override fun createFromParcel(source: Parcel): EditRuleState {
                source.readInt()
                // Hands back the shared object, so after unparcelling, the state is === to
                // instance.
                return instance
            }
            override fun newArray(size: Int) = arrayOfNulls<EditRuleState>(size)
        }
    }

    class SelectLocationState private constructor() : RuleEditStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        /**
         * Equality depends only on the type, so any two SelectLocationState references compare
         * equal.
         */
        override fun equals(other: Any?) = this === other || other is SelectLocationState
        override fun hashCode() = -844886121
        override fun toString() = "SelectLocationState"

        companion object {
            val instance = SelectLocationState()
            @JvmField
            val CREATOR = SelectLocationCreator()
        }

        class SelectLocationCreator : Parcelable.Creator<SelectLocationState> {
            override fun createFromParcel(source: Parcel): SelectLocationState {
                source.readInt()
                return instance
            }
            override fun newArray(size: Int) = arrayOfNulls<SelectLocationState>(size)
        }
    }

    /**
     * This class has no toString override, so the generated one prints, for example,
     * EditTriggerState(forcedDevice=true). The generated equals and hashCode compare forcedDevice.
     */
    data class EditTriggerState(val forcedDevice: Boolean) : RuleEditStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (forcedDevice) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = EditTriggerCreator()
        }

        class EditTriggerCreator : Parcelable.Creator<EditTriggerState> {
            override fun createFromParcel(source: Parcel): EditTriggerState {
                // The flag is true for any non-zero int. A true flag is written as 1 and read back
                // as true.
                return EditTriggerState(source.readInt() != 0)
            }
            override fun newArray(size: Int) = arrayOfNulls<EditTriggerState>(size)
        }
    }

    /**
     * Defaults to true if no argument is passed. Two instances are equal only when their flags
     * match.
     */
    data class SelectDeviceState(val forcedSelectionOfOnlyDevice: Boolean = true) : RuleEditStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (forcedSelectionOfOnlyDevice) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = SelectDeviceCreator()
        }

        class SelectDeviceCreator : Parcelable.Creator<SelectDeviceState> {
            override fun createFromParcel(source: Parcel): SelectDeviceState {
                // Rebuilds the flag from the int written by writeToParcel: 0 gives false, and any
                // other value gives true.
                return SelectDeviceState(source.readInt() != 0)
            }
            override fun newArray(size: Int) = arrayOfNulls<SelectDeviceState>(size)
        }
    }

    class LoadDataStreamState private constructor() : RuleEditStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?) = this === other || other is LoadDataStreamState
        override fun hashCode() = -614955400
        override fun toString() = "LoadDataStreamState"

        companion object {
            val instance = LoadDataStreamState()
            @JvmField
            val CREATOR = LoadDataStreamCreator()
        }

        class LoadDataStreamCreator : Parcelable.Creator<LoadDataStreamState> {
            override fun createFromParcel(source: Parcel): LoadDataStreamState {
                // Reads and discards the placeholder, then returns the shared singleton.
                source.readInt()
                return instance
            }
            /**
             * Returns an array of the requested length filled with nulls, as Parcelable.Creator
             * requires for typed-array reads.
             */
            override fun newArray(size: Int) = arrayOfNulls<LoadDataStreamState>(size)
        }
    }
}
