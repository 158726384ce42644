/*
 * Holds a user's profile values and flattens them into an Android Parcel and back. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR exposes
 * that constructor to the Parcelable framework.
 */
package app.model.profile

import android.os.Parcel
import android.os.Parcelable
import app.meta.AppMetaField

data class ProfileData(
    val email: String,
    val name: String?,
    val nameRequirement: Boolean,
    val metaFields: ArrayList<AppMetaField>,
    val developerMode: Boolean,
    val developerModeVisible: Boolean,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        email = parcel.readString()!!,
        name = parcel.readString(),
        nameRequirement = parcel.readInt() != 0,
        // Entries are added in the order read
        metaFields = parcel.readInt().let { size ->
            ArrayList<AppMetaField>(size).apply {
                // Each entry is read with this class's class loader. A null entry fails with a
                // NullPointerException at the non-null assertion.
                repeat(size) { add(parcel.readParcelable<AppMetaField>(ProfileData::class.java.classLoader)!!) }
            }
        },
        developerMode = parcel.readInt() != 0,
        developerModeVisible = parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(name)
        parcel.writeInt(if (nameRequirement) 1 else 0)
        // The count goes before the entries so the reader knows how many to read, and an empty
        // list writes just 0. Booleans are written as 1 or 0, and on reading any nonzero value
        // counts as true.
        parcel.writeInt(metaFields.size)
        metaFields.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeInt(if (developerMode) 1 else 0)
        parcel.writeInt(if (developerModeVisible) 1 else 0)
    }


    override fun describeContents(): Int {
        return 0
    }


    class ProfileDataCreator : Parcelable.Creator<ProfileData> {
        override fun createFromParcel(parcel: Parcel): ProfileData =
            ProfileData(parcel)

        override fun newArray(size: Int): Array<ProfileData?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileData> = ProfileDataCreator()
    }
}
