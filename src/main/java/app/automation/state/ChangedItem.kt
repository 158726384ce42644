/*
 * Singleton typed item of the CHANGED kind, with fixed equality, hash and text.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import app.automation.state.kind.ItemKind

object ChangedItem : TypedItem(ItemKind.CHANGED) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The parcel carries only a placeholder int; the creator reads and discards it and returns
        // the same singleton.
        out.writeInt(1)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is ChangedItem
    }

    override fun hashCode(): Int {
        // Constant hash, since every ChangedItem is the one object.
        return 920417019
    }

    override fun toString(): String {
        return "ChangedItem"
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<ChangedItem> {
        override fun createFromParcel(parcel: Parcel) = ChangedItem.apply { parcel.readInt() }
        override fun newArray(size: Int) = arrayOfNulls<ChangedItem>(size)
    }
}
