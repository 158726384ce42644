/*
 * Parcels an optional minimum, maximum and default value. Each one is written as a presence flag,
 * followed by the double only when the value is present. The creator reads flags and values in the
 * same order, so a null comes back as null rather than as 0.0.
 */
package app.listitem2

import android.os.Parcel
import android.os.Parcelable

data class MinMaxDefaultValueListItemDTO constructor(val min: Double? = null,
                                                     val max: Double? = null,
                                                     val defaultValue: Double? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Flag 0 means null and nothing follows it, while flag 1 means a double follows. For
        // example, min=null, max=5.0, defaultValue=null writes 0, 1, 5.0, 0.
        if (min == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(min)
        }
        if (max == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(max)
        }
        if (defaultValue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(defaultValue)
        }
    }

    class MinMaxDefaultValueListItemCreator : Parcelable.Creator<MinMaxDefaultValueListItemDTO> {
        override fun createFromParcel(parcel: Parcel): MinMaxDefaultValueListItemDTO {
            return MinMaxDefaultValueListItemDTO(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<MinMaxDefaultValueListItemDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MinMaxDefaultValueListItemDTO> = MinMaxDefaultValueListItemCreator()
    }
}
