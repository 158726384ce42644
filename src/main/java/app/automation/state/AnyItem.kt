/*
 * Defines a singleton item on TypedItem that can pass through a Parcel: writing stores one
 * placeholder int, and reading consumes it and returns the same object, so identity checks still
 * hold after unparcelling.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import app.automation.res.ViewIds

object AnyItem : TypedItem(ViewIds.action_any) {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is AnyItem
    }

    override fun hashCode(): Int {
        return 487905331
    }

    override fun toString(): String {
        return "AnyItem"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class AnyItemCreator : Parcelable.Creator<AnyItem> {
        override fun createFromParcel(parcel: Parcel): AnyItem {
            // The int must be read so the parcel position matches what writeToParcel wrote; its
            // value is ignored.
            parcel.readInt()
            return AnyItem
        }

        override fun newArray(size: Int): Array<AnyItem?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<AnyItem> = AnyItemCreator()

}
