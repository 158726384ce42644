/*
 * Tab entry for the tour list, with kind ActionIds.tourList and icon and title resource ids
 * supplied by the caller. Only the two ids are parcelled, and they are written and read in the
 * same order.
 */
package device.state

import actions.ActionIds
import android.os.Parcel
import android.os.Parcelable

/**
 * Unlike TileTab, this class has no defaults, so both ids must be supplied.
 */
data class TourListTab(
    override val iconResId: Int,
    override val titleResId: Int,
) : TabItem(ActionIds.tourList, iconResId, titleResId) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TourListTab> = object : Parcelable.Creator<TourListTab> {
            override fun createFromParcel(parcel: Parcel): TourListTab {
                // Reads iconResId first, then titleResId, matching writeToParcel.
                return TourListTab(
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<TourListTab?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconResId)
        parcel.writeInt(titleResId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
