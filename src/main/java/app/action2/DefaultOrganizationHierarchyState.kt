/*
 * A stateless organization hierarchy tab state with one shared instance; it parcels as a single
 * int and the creator returns that instance.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable

object DefaultOrganizationHierarchyState : TabBase(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class DefaultOrganizationHierarchyStateCreator : Parcelable.Creator<DefaultOrganizationHierarchyState> {
        override fun createFromParcel(parcel: Parcel): DefaultOrganizationHierarchyState {
            // The int is read only to consume what writeToParcel wrote; its value does not matter.
            parcel.readInt()
            return DefaultOrganizationHierarchyState
        }

        override fun newArray(size: Int): Array<DefaultOrganizationHierarchyState?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DefaultOrganizationHierarchyState> = DefaultOrganizationHierarchyStateCreator()
}
