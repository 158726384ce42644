/*
 * Models the profile screen's states as a sealed hierarchy that can be parceled. The two
 * data-carrying states wrap a ProfileData and parcel only its fields, while Idle and Empty are
 * singletons that write one int. No type tag is written, so whoever reads the parcel must already
 * know which subclass's CREATOR to use. Each CREATOR must consume exactly what the matching
 * writeToParcel wrote.
 */
package app.model.profile

import android.os.Parcel
import android.os.Parcelable

sealed class ProfileState : Parcelable {

    sealed class ProfileDataState : ProfileState() {
        /**
         * Shared by Loaded and Changed so callers can read the profile without checking which of
         * the two they hold.
         */
        abstract val profileData: ProfileData

        data class Loaded(override val profileData: ProfileData) : ProfileDataState() {

            constructor(parcel: Parcel) : this(
                profileData = ProfileData.CREATOR.createFromParcel(parcel)
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Writes the ProfileData fields directly, with no header, so LoadedCreator reads
                // them back through ProfileData.CREATOR in the same order.
                profileData.writeToParcel(parcel, flags)
            }

            override fun describeContents(): Int = 0

            class LoadedCreator : Parcelable.Creator<Loaded> {
                override fun createFromParcel(parcel: Parcel): Loaded =
                    Loaded(parcel)

                override fun newArray(size: Int): Array<Loaded?> =
                    arrayOfNulls(size)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Loaded> = LoadedCreator()
            }
        }

        /**
         * Same parcel layout as Loaded; only the class tells a changed profile apart from a loaded
         * one.
         */
        data class Changed(override val profileData: ProfileData) : ProfileDataState() {

            constructor(parcel: Parcel) : this(
                profileData = ProfileData.CREATOR.createFromParcel(parcel)
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                profileData.writeToParcel(parcel, flags)
            }

            override fun describeContents(): Int = 0

            class ChangedCreator : Parcelable.Creator<Changed> {
                override fun createFromParcel(parcel: Parcel): Changed =
                    Changed(parcel)

                override fun newArray(size: Int): Array<Changed?> =
                    arrayOfNulls(size)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Changed> = ChangedCreator()
            }
        }

    }

    object Idle : ProfileState() {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes one int that IdleCreator reads and discards, keeping reads aligned with
            // writes; the value itself is never checked.
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0

        class IdleCreator : Parcelable.Creator<Idle> {
            override fun createFromParcel(parcel: Parcel): Idle {
                parcel.readInt()
                return Idle
            }

            override fun newArray(size: Int): Array<Idle?> =
                arrayOfNulls(size)
        }


        @JvmField
        val CREATOR: Parcelable.Creator<Idle> = IdleCreator()
    }

    object Empty : ProfileState() {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0

        class EmptyCreator : Parcelable.Creator<Empty> {
            override fun createFromParcel(parcel: Parcel): Empty {
                // Consumes the int written by Empty.writeToParcel so any data after it in the
                // parcel is read from the right position.
                parcel.readInt()
                return Empty
            }

            override fun newArray(size: Int): Array<Empty?> =
                arrayOfNulls(size)
        }


        @JvmField
        val CREATOR: Parcelable.Creator<Empty> = EmptyCreator()
    }
}
