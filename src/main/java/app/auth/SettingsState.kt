/*
 * Represents four settings states that have no fields as singletons that can go through a Parcel.
 * Each one writes a single placeholder int, and its creator reads that int, discards it and
 * returns the same object, so identity and equality survive a round trip.
 */
package app.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * Sealed with only data objects, so each state is one instance, and a when expression over it can
 * be exhaustive.
 */
sealed class SettingsState : Parcelable {

    data object SettingsLoading : SettingsState() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettingsLoading> {
            override fun createFromParcel(parcel: Parcel): SettingsLoading {
                // Consumes the int written by writeToParcel so the parcel's read position stays
                // aligned with whatever follows; the value itself is not checked.
                parcel.readInt()
                // Returns the existing singleton, not a new instance.
                return SettingsLoading
            }
            override fun newArray(size: Int): Array<SettingsLoading?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The value 1 is a placeholder, and no shown code reads its value.
            out.writeInt(1)
        }

        override fun describeContents() = 0
    }

    data object SettingsLoaded : SettingsState() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettingsLoaded> {
            override fun createFromParcel(parcel: Parcel): SettingsLoaded {
                parcel.readInt()
                return SettingsLoaded
            }
            override fun newArray(size: Int): Array<SettingsLoaded?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents() = 0
    }

    data object SignInOnly : SettingsState() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SignInOnly> {
            override fun createFromParcel(parcel: Parcel): SignInOnly {
                parcel.readInt()
                return SignInOnly
            }
            override fun newArray(size: Int): Array<SignInOnly?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents() = 0
    }

    data object SignInSignUp : SettingsState() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SignInSignUp> {
            override fun createFromParcel(parcel: Parcel): SignInSignUp {
                parcel.readInt()
                return SignInSignUp
            }
            override fun newArray(size: Int): Array<SignInSignUp?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
        override fun describeContents() = 0
    }
}
