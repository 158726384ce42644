/*
 * Checkable list entry with an id, a checked flag, an optional title and an optional color,
 * written to and read from a parcel field by field in one fixed order.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

data class ColorDataStreamValueItem(
    override val id: Int, override var checked: Boolean = false, override val title: String? = null,
    var color: Int? = null
) : CheckableListItem(id, checked, title), Parcelable  {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(id)
            // The boolean goes in as 1 or 0; reading treats any nonzero int as checked.
            writeInt(if (checked) 1 else 0)
            writeString(title)
            // A present color is written as a 1 flag followed by its value
            writeInt(
                if (color == null) 0
                else {
                    // This inner write runs while the outer argument is being evaluated, so the
                    // flag lands before the value.
                    writeInt(1)
                    color!!
                }
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorDataStreamValueItem> {
            override fun createFromParcel(parcel: Parcel): ColorDataStreamValueItem {
                return ColorDataStreamValueItem(
                    id = parcel.readInt(),
                    checked = parcel.readInt() != 0,
                    title = parcel.readString(),
                    color = if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ColorDataStreamValueItem>(size)
        }
    }
}
