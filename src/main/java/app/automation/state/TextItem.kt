/*
 * Sealed pair of typed items that carry an optional text value, of kind LIKE or NOT_LIKE. Each
 * parcels only the string, and the kind follows from the subclass.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import app.automation.state.kind.ItemKind

sealed class TextItem(kind: Int, value: String?) : TypedItem(kind) {
    /**
     * Reports the subclass's kind as the type.
     */
    override val type = kind

    open var value = value

    data class LikeItem(override var value: String?) : TextItem(ItemKind.LIKE, value) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // writeString accepts null, and readString on the creator side gives it back as null,
            // so an absent value survives the round trip.
            out.writeString(value)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<LikeItem> {
                override fun createFromParcel(parcel: Parcel) = LikeItem(
                    value = parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<LikeItem>(size)
            }
        }
    }

    data class NotLikeItem(override var value: String?) : TextItem(ItemKind.NOT_LIKE, value) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Same one-string layout as LikeItem.
            out.writeString(value)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<NotLikeItem> {
                override fun createFromParcel(parcel: Parcel) = NotLikeItem(
                    value = parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<NotLikeItem>(size)
            }
        }
    }
}
