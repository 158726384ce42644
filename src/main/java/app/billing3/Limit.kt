/*
 * Holds a count and its ceiling, and writes both to a Parcel as two ints, count first, which is
 * the order createFromParcel reads them back in.
 */
package app.billing3

import android.os.Parcel
import android.os.Parcelable

data class Limit(
    val count: Int,
    val max: Int,
) : Parcelable {
    /**
     * True once count equals or passes max, so with max 0 it is already true at count 0.
     */
    val isReached: Boolean get() = count >= max

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(count)
        out.writeInt(max)
    }

    companion object CREATOR : Parcelable.Creator<Limit> {
        override fun createFromParcel(parcel: Parcel): Limit =
            Limit(count = parcel.readInt(), max = parcel.readInt())

        override fun newArray(size: Int): Array<Limit?> = arrayOfNulls(size)
    }
}
