/*
 * Provides the organization members tab as a singleton Tab2 whose parcel form is one placeholder
 * int, read back to return the same instance.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable
import app.resources5.ResourceIds

data object UserListOrganizationTab : Tab2(ResourceIds.organizationMembersTitle, "bl_view_orgmembers") {
    @JvmField
    @Suppress("unused")
    val CREATOR: Parcelable.Creator<UserListOrganizationTab> = object : Parcelable.Creator<UserListOrganizationTab> {
        override fun createFromParcel(parcel: Parcel): UserListOrganizationTab {
            parcel.readInt() // dummy
            return UserListOrganizationTab
        }

        override fun newArray(size: Int): Array<UserListOrganizationTab?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written only so the CREATOR has a matching int to consume; the value itself is ignored
        // on read.
        dest.writeInt(1) // dummy
    }
}
