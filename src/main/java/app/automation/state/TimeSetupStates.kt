/*
 * Describes the steps of a time-setup flow as a sealed family of four parcelable states, none of
 * which carries data. Each state is a singleton: a private constructor plus a companion instance.
 * Parcelling writes a single placeholder int. The creator reads that int back and returns the
 * shared instance, so the object read back is identical to the one written. Each state's static
 * CREATOR field is what the Parcelable machinery uses to rebuild it.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

sealed class TimeSetupStates : AutomationStateBase() {
    /**
     * The private constructor makes the companion instance the only object of this type, which
     * keeps the type-only equals and the constant hashCode consistent.
     */
    class TimeEditRuleState private constructor() : TimeSetupStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Placeholder int. createFromParcel must read exactly one int so that the parcel
            // position stays aligned.
            out.writeInt(1)
        }

        /**
         * Equality depends only on the type, so any TimeEditRuleState compares equal to any other.
         */
        override fun equals(other: Any?) = this === other || other is TimeEditRuleState
        override fun hashCode() = -1879311774
        override fun toString() = "EditRuleState"

        companion object {
            val instance = TimeEditRuleState()
            @JvmField
            val CREATOR = TimeEditRuleCreator()
        }

        class TimeEditRuleCreator : Parcelable.Creator<TimeEditRuleState> {
            override fun createFromParcel(source: Parcel): TimeEditRuleState {
                source.readInt()
                // Returns the shared object instead of constructing a new one, so identity holds
                // after a round trip.
                return instance
            }
            override fun newArray(size: Int) = arrayOfNulls<TimeEditRuleState>(size)
        }
    }

    class TimeSetupNameState private constructor() : TimeSetupStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?) = this === other || other is TimeSetupNameState
        override fun hashCode() = -112196782
        /**
         * The text is SetupNameState, the same as in the location-setup family.
         */
        override fun toString() = "SetupNameState"

        companion object {
            val instance = TimeSetupNameState()
            @JvmField
            val CREATOR = TimeSetupNameCreator()
        }

        class TimeSetupNameCreator : Parcelable.Creator<TimeSetupNameState> {
            override fun createFromParcel(source: Parcel): TimeSetupNameState {
                source.readInt()
                // Consumes the placeholder and returns the shared instance.
                return instance
            }
            override fun newArray(size: Int) = arrayOfNulls<TimeSetupNameState>(size)
        }
    }

    class TimeSelectTimeState private constructor() : TimeSetupStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?) = this === other || other is TimeSelectTimeState
        override fun hashCode() = -1846957889
        override fun toString() = "SelectTimeState"

        companion object {
            val instance = TimeSelectTimeState()
            @JvmField
            val CREATOR = TimeSelectTimeCreator()
        }

        class TimeSelectTimeCreator : Parcelable.Creator<TimeSelectTimeState> {
            override fun createFromParcel(source: Parcel): TimeSelectTimeState {
                source.readInt()
                // Reads the single int written by writeToParcel and hands back the shared object.
                return instance
            }
            override fun newArray(size: Int) = arrayOfNulls<TimeSelectTimeState>(size)
        }
    }

    /**
     * Like the location-setup edit-trigger state, this one has no forcedDevice flag and writes
     * only the placeholder.
     */
    class TimeEditTriggerState private constructor() : TimeSetupStates(), Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun equals(other: Any?) = this === other || other is TimeEditTriggerState
        override fun hashCode() = 1470873388
        override fun toString() = "EditTriggerState"

        companion object {
            val instance = TimeEditTriggerState()
            @JvmField
            val CREATOR = TimeEditTriggerCreator()
        }

        class TimeEditTriggerCreator : Parcelable.Creator<TimeEditTriggerState> {
            override fun createFromParcel(source: Parcel): TimeEditTriggerState {
                source.readInt()
                // Discards the placeholder and returns the shared instance.
                return instance
            }
            /**
             * Returns a null-filled array of the requested length, as Parcelable.Creator expects.
             */
            override fun newArray(size: Int) = arrayOfNulls<TimeEditTriggerState>(size)
        }
    }
}
