/*
 * Holds a loaded array of ContentEvent items plus an endReached flag, and parcels them by hand.
 * The write order is the array length, each element as a Parcelable, then endReached as 1 or 0.
 * The parcel constructor reads back in exactly that order.
 */
package contentstate

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.device.ContentEvent

internal data class AvailableContentEventListState(
    val list: Array<ContentEvent>,
    val endReached: Boolean,
) : ContentEventListState() {
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        arrayOfNulls<ContentEvent>(parcel.readInt()).apply {
            for (index in indices) {
                this[index] = parcel.readParcelable<ContentEvent>(AvailableContentEventListState::class.java.classLoader)
            }
        } as Array<ContentEvent>,
        parcel.readInt() != 0
    )

    /**
     * A data class compares arrays by reference, so equals and hashCode are overridden to use
     * array contents.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AvailableContentEventListState

        if (!list.contentEquals(other.list)) return false
        if (endReached != other.endReached) return false

        return true
    }

    override fun hashCode(): Int {
        var result = list.contentHashCode()
        result = 31 * result + endReached.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(list.size)
        list.forEach { parcel.writeParcelable(it, flags) }
        // The Boolean travels as an int; the constructor treats any non-zero value as true.
        parcel.writeInt(if (endReached) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AvailableContentEventListState> {
        override fun createFromParcel(parcel: Parcel): AvailableContentEventListState =
            AvailableContentEventListState(parcel)

        override fun newArray(size: Int): Array<AvailableContentEventListState?> = arrayOfNulls(size)
    }
}
