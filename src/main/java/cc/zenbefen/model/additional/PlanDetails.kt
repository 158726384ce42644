/*
 * Holds plan details as a count plus an array of DetailItem and makes them Parcelable by hand.
 * equals and hashCode are written out so the array is compared by content.
 */
package cc.zenbefen.model.additional

import android.os.Parcel
import android.os.Parcelable

import kotlinx.parcelize.parcelableCreator

data class PlanDetails(
    val minimalVisibleItemsCount: Int = 0,
    val details: Array<DetailItem> = arrayOf(),
) : Parcelable {

    /**
     * A data class alone would compare the array by reference, so two copies holding equal items
     * would count as unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PlanDetails
        if (minimalVisibleItemsCount != other.minimalVisibleItemsCount) return false
        if (!details.contentEquals(other.details)) return false
        return true
    }

    override fun hashCode(): Int = minimalVisibleItemsCount * 31 + details.contentHashCode()

    override fun describeContents(): Int = 0

    /**
     * Writes the count, then the array length, then each item; createFromParcel must read in
     * exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(minimalVisibleItemsCount)
        parcel.writeInt(details.size)
        details.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlanDetails> {
            override fun createFromParcel(parcel: Parcel) = PlanDetails(
                minimalVisibleItemsCount = parcel.readInt(),
                details = Array(parcel.readInt()) { parcelableCreator<DetailItem>().createFromParcel(parcel) },
            )

            override fun newArray(size: Int): Array<PlanDetails?> = arrayOfNulls(size)
        }
    }
}
