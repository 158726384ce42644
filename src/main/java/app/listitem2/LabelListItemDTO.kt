/*
 * Carries a label row's icon toggle, icon, text and visibility through an Android Parcel.
 * writeToParcel writes the four fields in a fixed order, and the nested creator reads them back in
 * that same order. Booleans are stored as ints.
 */
package app.listitem2

import android.os.Parcel
import android.os.Parcelable

data class LabelListItemDTO constructor(var iconOn: Boolean = true,
                                        var icon: String? = null,
                                        var text: String? = null,
                                        var visible: Boolean = true) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Order matters: createFromParcel reads int, string, string, int. Swapping any two writes
        // would shift every field when it is read back.
        out.writeInt(if (iconOn) 1 else 0)
        out.writeString(icon)
        out.writeString(text)
        out.writeInt(if (visible) 1 else 0)
    }

    class LabelListItemCreator : Parcelable.Creator<LabelListItemDTO> {
        override fun createFromParcel(parcel: Parcel): LabelListItemDTO {
            // Any nonzero int reads back as true, so the 1 written for true restores true and the
            // 0 written for false restores false.
            return LabelListItemDTO(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LabelListItemDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LabelListItemDTO> = LabelListItemCreator()
    }
}
