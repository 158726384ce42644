/*
 * A tab for the order list that can be written to a Parcel as just its two resource ids.
 */
package device.state

import android.os.Parcel
import android.os.Parcelable
import actions.ActionIds

/**
 * kind is always ActionIds.orderList and is not parcelled. It is restored through the
 * constructor.
 */
data class OrderListTab(
    override val iconResId: Int,
    override val titleResId: Int
) : TabItem(ActionIds.orderList, iconResId, titleResId), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconResId)
        parcel.writeInt(titleResId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderListTab> {
        override fun createFromParcel(parcel: Parcel): OrderListTab {
            // Kotlin evaluates arguments left to right, so the first readInt fills iconResId and
            // the second titleResId, matching the write order.
            return OrderListTab(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<OrderListTab?> {
            return arrayOfNulls(size)
        }
    }
}
