/*
 * Models the three lifecycle states of a project as singleton objects that can go through an
 * Android Parcel. Each state writes one int and reads it back, then returns its own singleton.
 * Because of this, identity checks and when-branches on the state still work after the state is
 * restored.
 */
package app.templates

import android.os.Parcel
import android.os.Parcelable

sealed class ProjectState : Parcelable {

    data object Created : ProjectState() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes 1 for every state, so the value alone does not tell Created, Creating and
            // Editing apart.
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Created> {
            override fun createFromParcel(source: Parcel): Created {
                // Reads the marker only to keep the parcel position in step. The value is ignored.
                source.readInt()
                return Created
            }

            override fun newArray(size: Int): Array<out Created?> {
                return arrayOfNulls(size)
            }
        }
    }

    data object Creating : ProjectState() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Creating> {
            override fun createFromParcel(source: Parcel): Creating {
                // Reads the marker to keep the parcel position in step and returns the singleton,
                // never a new instance.
                source.readInt()
                return Creating
            }

            override fun newArray(size: Int): Array<out Creating?> {
                return arrayOfNulls(size)
            }
        }
    }

    data object Editing : ProjectState() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Editing> {
            override fun createFromParcel(source: Parcel): Editing {
                // Reads the marker to keep the parcel position in step and returns the Editing
                // singleton.
                source.readInt()
                return Editing
            }

            override fun newArray(size: Int): Array<out Editing?> {
                return arrayOfNulls(size)
            }
        }
    }
}
