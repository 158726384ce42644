/*
 * Represents an on or off toggle that carries a numeric value. The kind passed to TypedItem is
 * fixed by the subclass: OffItem uses ItemKind.OFF and OnItem uses ItemKind.ON. Only the double is
 * parcelled, because constructing the subclass restores the kind.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import app.automation.state.kind.ItemKind

sealed class ToggleItem(
    override val type: Int,
    open var value: Double
) : TypedItem(type)  {

    /**
     * As a data class, equality and hashing use only value and the class, so OffItem(2.0) equals
     * another OffItem(2.0) but never an OnItem(2.0).
     */
    data class OffItem(override var value: Double) : ToggleItem(ItemKind.OFF, value) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            out: Parcel,
            flags: Int
        ) {
            // Only value is written; createFromParcel passes it back to the constructor, which
            // also hands it on to ToggleItem.
            out.writeDouble(value)
        }

        companion object CREATOR : Parcelable.Creator<OffItem> {
            override fun createFromParcel(parcel: Parcel): OffItem {
                return OffItem(parcel.readDouble())
            }

            override fun newArray(size: Int): Array<OffItem?> {
                return arrayOfNulls(size)
            }
        }
    }
    data class OnItem(override var value: Double) : ToggleItem(ItemKind.ON, value) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            out: Parcel,
            flags: Int
        ) {
            // For example, OnItem(0.5) writes 0.5 and is rebuilt as OnItem(0.5) with type
            // ItemKind.ON.
            out.writeDouble(value)
        }

        companion object CREATOR : Parcelable.Creator<OnItem> {
            override fun createFromParcel(parcel: Parcel): OnItem {
                return OnItem(parcel.readDouble())
            }

            override fun newArray(size: Int): Array<OnItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
