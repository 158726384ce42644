/*
 * Holds an organization hierarchy, the selected id and the tree state derived from the two, and
 * moves them through an Android Parcel. The tree state is built from the hierarchy only when the
 * caller omits it; restoring reads the written state back rather than rebuilding it.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.organization.OrganizationHierarchy

data class AvailableOrganizationHierarchyState (
    val hierarchy: OrganizationHierarchy,
    val selected: Int,
    val currentState: HierarchyOrganization = HierarchyOrganization.factory.selectById(HierarchyOrganization.factory.create(hierarchy), selected),
    val scrollToSelected: Boolean = false,
) : TabBase(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(hierarchy, flags)
        out.writeInt(selected)
        out.writeParcelable(currentState, flags)
        // The flag travels as an int, 1 or 0; the creator treats any nonzero value as true.
        out.writeInt(if (scrollToSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvailableOrganizationHierarchyState> = AvailableOrganizationHierarchyStateCreator()
    }
    class AvailableOrganizationHierarchyStateCreator : Parcelable.Creator<AvailableOrganizationHierarchyState> {
        override fun createFromParcel(parcel: Parcel): AvailableOrganizationHierarchyState {
            // Reads the fields in the order writeToParcel writes them; a null hierarchy or state
            // throws at the not-null assertion.
            return AvailableOrganizationHierarchyState (
                parcel.readParcelable<OrganizationHierarchy>(AvailableOrganizationHierarchyState::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readParcelable<HierarchyOrganization>(AvailableOrganizationHierarchyState::class.java.classLoader)!!,
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<AvailableOrganizationHierarchyState?> {
            return arrayOfNulls(size)
        }
    }
}
