/*
 * Groups SearchFilters under a title and a query, and derives a total count from the filters when
 * the group is built. It is parcelled with the filters written inline after a size prefix.
 * Equality and hashing use only the title and the filter contents.
 */
package app.search

import android.os.Parcel
import android.os.Parcelable

data class SearchFilterGroup(
    val title: String,
    val query: String,
    val filters: Array<SearchFilter>
) : Parcelable {

    /**
     * Computed once in init and never updated. An empty filters array gives 0, and a total beyond
     * Int.MAX_VALUE wraps to negative.
     */
    val count: Int

    init {
        var count = 0
        for (filter in filters) {
            count += filter.count
        }
        this.count = count
    }

    // Equality is based on title and filters only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SearchFilterGroup

        if (title != other.title) return false
        if (!filters.contentEquals(other.filters)) return false

        return true
    }

    /**
     * Like equals, the hash ignores query and count. Count follows from the filters in any case.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + filters.contentHashCode()
        return result
    }

    @Suppress("UNUSED")
    class SearchFilterGroupCreator : Parcelable.Creator<SearchFilterGroup> {

        override fun createFromParcel(source: Parcel): SearchFilterGroup {
            val title = source.readString()!!
            val query = source.readString()!!
            val size = source.readInt()
            // Reads exactly `size` filters in the order writeToParcel wrote them. The initializer
            // fills every slot, so the cast to a non-null array below holds.
            val array = Array<SearchFilter?>(size) {
                SearchFilter.CREATOR.createFromParcel(source)
            }
            @Suppress("UNCHECKED_CAST")
            return SearchFilterGroup(title, query, array as Array<SearchFilter>)
        }

        override fun newArray(size: Int): Array<SearchFilterGroup?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR = SearchFilterGroupCreator()
    }

    override fun describeContents() = 0

    /**
     * Filters are written straight through their own writeToParcel with no class name, which is
     * why the creator calls SearchFilter.CREATOR directly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(query)
        val size = filters.size
        out.writeInt(size)
        for (i in 0 until size) {
            filters[i].writeToParcel(out, flags)
        }
    }

}
