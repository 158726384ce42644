/*
 * Defines the drawer tab for the group list as a parcelable value holding three resource ids, with
 * its tab id and tag fixed in the NavigationTab call. equals, hashCode and the parcel layout all
 * use the same three fields, so a field added here must be added to each of them and to CREATOR.
 */
package app.drawer.model

import android.os.Parcel
import android.os.Parcelable
import app.navigation.IdRes

class GroupListTab(
    override val iconResId: Int,
    override val selectedIconResId: Int,
    override val titleResId: Int
) : NavigationTab(
    IdRes.groupList,
    iconResId,
    selectedIconResId,
    titleResId,
    "bl_view_grouplist"
) {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is icon, selected icon, then title; createFromParcel passes its reads to the
     * constructor by position, so reordering either side swaps ids.
     */
    override fun writeToParcel(out: Parcel, dest: Int) {
        out.writeInt(iconResId)
        out.writeInt(selectedIconResId)
        out.writeInt(titleResId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupListTab) return false

        if (iconResId != other.iconResId) return false
        if (selectedIconResId != other.selectedIconResId) return false
        if (titleResId != other.titleResId) return false

        return true
    }

    /**
     * Ids 1, 1 and 1 give (1*31+1)*31+1 = 993.
     */
    override fun hashCode(): Int {
        var result = iconResId

        result *= 31
        result += selectedIconResId

        result *= 31
        result += titleResId

        return result
    }

    override fun toString(): String {
        return "GroupListTab(iconResId=$iconResId, selectedIconResId=$selectedIconResId, titleResId=$titleResId)"
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupListTab> = object : Parcelable.Creator<GroupListTab> {

            override fun createFromParcel(parcel: Parcel): GroupListTab {
                return GroupListTab(parcel.readInt(), parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<GroupListTab?> {
                return arrayOfNulls(size)
            }
        }
    }
}
