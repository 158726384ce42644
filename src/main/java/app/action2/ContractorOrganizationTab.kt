/*
 * A single tab built from a resource id and a string key, parcelled as one marker int so the
 * creator can return the same object.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable
import app.resources5.ResourceIds

data object ContractorOrganizationTab : Tab2(
    ResourceIds.contractorOrganizationTab,
    "bl_view_orgcontractor"
) {
    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The marker's value is never checked; the creator reads and drops it to stay aligned with
        // what was written.
        out.writeInt(1)
    }

    class ContractorOrganizationTabCreator : Parcelable.Creator<ContractorOrganizationTab> {
        override fun createFromParcel(parcel: Parcel): ContractorOrganizationTab {
            parcel.readInt()
            return ContractorOrganizationTab
        }

        override fun newArray(size: Int): Array<ContractorOrganizationTab?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<ContractorOrganizationTab> = ContractorOrganizationTabCreator()
}
