/*
 * Holds one search filter, its title and how many results it matches, as a Parcelable.
 * SearchFilterGroup parcels arrays of these inline and reads them back through CREATOR.
 */
package app.search

import android.os.Parcel
import android.os.Parcelable

data class SearchFilter(val title: String, val count: Int) : Parcelable {

    @Suppress("UNUSED")
    class SearchFilterCreator : Parcelable.Creator<SearchFilter> {
        override fun createFromParcel(parcel: Parcel) = SearchFilter(
                parcel.readString()!!, parcel.readInt())

        override fun newArray(size: Int): Array<SearchFilter?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = SearchFilterCreator()
    }

    override fun describeContents() = 0

    /**
     * The order is title, then count, and SearchFilterCreator reads them in that same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeInt(count)
    }

}
