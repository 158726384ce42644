/*
 * Holds one plan feature line with its availability flag and an optional bold span. It is
 * parcelled as a string, an int and a string, in that order.
 */
package cc.zenbefen.model.core.billing

import android.os.Parcel
import android.os.Parcelable

data class PlanDescription(
    val text: String,
    val available: Boolean = true,
    val boldSpan: String? = null,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PlanDescription> {
        override fun createFromParcel(parcel: Parcel): PlanDescription {
            return PlanDescription(
                text = parcel.readString()!!,
                available = parcel.readInt() != 0,
                boldSpan = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<PlanDescription?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeInt(if (available) 1 else 0)
        out.writeString(boldSpan)
    }
}
