/*
 * Sealed pair of typed items that carry one color int, told apart by kind: LIKE_COLOR or
 * NOT_LIKE_COLOR. Each subclass fixes its kind through the constructor and overrides color as a
 * data class property. Each parcels just that int, since the kind follows from which creator reads
 * it.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import app.automation.state.kind.ItemKind

sealed class IntItem(kind: Int, color: Int) : TypedItem(kind) {
    /**
     * Exposes the kind passed up to TypedItem as this item's type.
     */
    override val type = kind

    open var color = color

    data class LikeColorItem(override var color: Int) : IntItem(ItemKind.LIKE_COLOR, color) {
        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "LikeItem(color=$color)"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Only the color is written; the creator rebuilds the same subclass from that one int.
            out.writeInt(color)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<LikeColorItem> {
                override fun createFromParcel(parcel: Parcel) = LikeColorItem(
                    color = parcel.readInt()
                )

                override fun newArray(size: Int) = arrayOfNulls<LikeColorItem>(size)
            }
        }
    }

    data class NotLikeColorItem(override var color: Int) : IntItem(ItemKind.NOT_LIKE_COLOR, color) {
        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "NotLikeItem(color=$color)"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Same single-int layout as LikeColorItem, with the NOT_LIKE_COLOR kind coming from
            // the class.
            out.writeInt(color)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<NotLikeColorItem> {
                override fun createFromParcel(parcel: Parcel) = NotLikeColorItem(
                    color = parcel.readInt()
                )

                override fun newArray(size: Int) = arrayOfNulls<NotLikeColorItem>(size)
            }
        }
    }
}
