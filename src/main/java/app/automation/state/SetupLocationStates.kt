/*
 * Lists the steps of a location-setup flow as a sealed family of five parcelable states. None of
 * the five carries data. Each has a private constructor and a companion instance, so that instance
 * is the only object of its type. Writing a state puts one placeholder int into the parcel.
 * Reading it back consumes that int and returns the same shared instance, which keeps both
 * equality and identity across a round trip. Each state's creator is published as a static CREATOR
 * field, which the Android Parcelable machinery requires.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

sealed class SetupLocationStates : AutomationStateBase() {
    /**
     * Only the companion can create an instance, so the type-only equals and the fixed hashCode
     * hold for every value.
     */
    class SetupEditRuleState private constructor() : SetupLocationStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // One placeholder int. Every creator in this family reads exactly one int, so writer
            // and reader stay aligned.
            out.writeInt(1)
        }

        /**
         * Equality is decided by type alone: any SetupEditRuleState equals any other.
         */
        override fun equals(other: Any?) = this === other || other is SetupEditRuleState
        override fun hashCode() = 922000262
        /**
         * This text is shared with the edit-rule states in the other families, so the string
         * doesn't identify the sealed class.
         */
        override fun toString() = "EditRuleState"

        companion object {
            val instance = SetupEditRuleState()
            @JvmField
            val CREATOR = SetupEditRuleCreator()
        }

        class SetupEditRuleCreator : Parcelable.Creator<SetupEditRuleState> {
            override fun createFromParcel(source: Parcel): SetupEditRuleState {
                source.readInt()
                // Returns the shared object, so the result is === to instance rather than a fresh
                // copy.
                return instance
            }
            override fun newArray(size: Int) = arrayOfNulls<SetupEditRuleState>(size)
        }
    }

    /**
     * This state follows the same singleton pattern. Its toString is SetupNameState, which drops
     * the class's leading Setup prefix.
     */
    class SetupSetupNameState private constructor() : SetupLocationStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?) = this === other || other is SetupSetupNameState
        override fun hashCode() = 829130414
        override fun toString() = "SetupNameState"

        companion object {
            val instance = SetupSetupNameState()
            @JvmField
            val CREATOR = SetupSetupNameCreator()
        }

        class SetupSetupNameCreator : Parcelable.Creator<SetupSetupNameState> {
            override fun createFromParcel(source: Parcel): SetupSetupNameState {
                source.readInt()
                // Consumes the placeholder before returning the shared instance.
                return instance
            }
            override fun newArray(size: Int) = arrayOfNulls<SetupSetupNameState>(size)
        }
    }

    class SetupSelectLocationState private constructor() : SetupLocationStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?) = this === other || other is SetupSelectLocationState
        override fun hashCode() = 531262843
        /**
         * Prints the same text as the select-location state in the rule-editing family.
         */
        override fun toString() = "SelectLocationState"

        companion object {
            val instance = SetupSelectLocationState()
            @JvmField
            val CREATOR = SetupSelectLocationCreator()
        }

        class SetupSelectLocationCreator : Parcelable.Creator<SetupSelectLocationState> {
            override fun createFromParcel(source: Parcel): SetupSelectLocationState {
                source.readInt()
                // Reads back the single placeholder and returns the shared object.
                return instance
            }
            override fun newArray(size: Int) = arrayOfNulls<SetupSelectLocationState>(size)
        }
    }

    class SetupSelectSunTimeState private constructor() : SetupLocationStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?) = this === other || other is SetupSelectSunTimeState
        override fun hashCode() = -2101587623
        override fun toString() = "SelectSunTimeState"

        companion object {
            val instance = SetupSelectSunTimeState()
            @JvmField
            val CREATOR = SetupSelectSunTimeCreator()
        }

        class SetupSelectSunTimeCreator : Parcelable.Creator<SetupSelectSunTimeState> {
            override fun createFromParcel(source: Parcel): SetupSelectSunTimeState {
                source.readInt()
                // Discards the placeholder int and returns the shared instance.
                return instance
            }
            override fun newArray(size: Int) = arrayOfNulls<SetupSelectSunTimeState>(size)
        }
    }

    /**
     * This edit-trigger state carries no forcedDevice flag, unlike the data-class edit-trigger
     * states in the other two families. It only writes the placeholder.
     */
    class SetupEditTriggerState private constructor() : SetupLocationStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?) = this === other || other is SetupEditTriggerState
        override fun hashCode() = -151790712
        override fun toString() = "EditTriggerState"

        companion object {
            val instance = SetupEditTriggerState()
            @JvmField
            val CREATOR = SetupEditTriggerCreator()
        }

        class SetupEditTriggerCreator : Parcelable.Creator<SetupEditTriggerState> {
            override fun createFromParcel(source: Parcel): SetupEditTriggerState {
                source.readInt()
                // Reads the one int this state writes and returns the shared object.
                return instance
            }
            /**
             * Allocates a null-filled array of the requested size for typed-array unparcelling.
             */
            override fun newArray(size: Int) = arrayOfNulls<SetupEditTriggerState>(size)
        }
    }
}
