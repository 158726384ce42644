/*
 * Holds one recent-search entry: a document type, the query, a group label, a title and a hit
 * count, serialized both by Gson (through the SerializedName keys) and as an Android Parcelable.
 * The two secondary constructors build an entry from a SearchFilterGroup, either for the whole
 * group or for one SearchFilter inside it. The parcel format is positional, so writeToParcel and
 * createFromParcel must keep the same field order.
 */
package app.search

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.enums.DocType
import com.google.gson.annotations.SerializedName

data class RecentSearchResult(
        @SerializedName("type") val type: DocType,
        @SerializedName("query") val query: String,
        @SerializedName("group") val group: String,
        @SerializedName("title") val title: String,
        @SerializedName("count") val count: Int) : Parcelable {

        @Suppress("UNUSED")
        class RecentSearchResultCreator : Parcelable.Creator<RecentSearchResult> {
                override fun createFromParcel(parcel: Parcel) = RecentSearchResult(
                        DocType.valueOf(parcel.readString()!!),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt())

                override fun newArray(size: Int): Array<RecentSearchResult?> = arrayOfNulls(size)
        }

        /**
         * Whole-group entry: the group's title goes into group, title is left empty and count is
         * the group's total, the sum of all its filters' counts.
         */
        constructor(type: DocType, searchFilterGroup: SearchFilterGroup) : this(
                type, searchFilterGroup.query, searchFilterGroup.title, "",
                searchFilterGroup.count)

        /**
         * Single-filter entry: group is the group's title, title is the filter's title, and count
         * is that filter's own count rather than the group total.
         */
        constructor(type: DocType, searchFilterGroup: SearchFilterGroup, searchFilter: SearchFilter) : this(
                type, searchFilterGroup.query, searchFilterGroup.title, searchFilter.title,
                searchFilter.count)

        companion object {
                @JvmField
                val CREATOR = RecentSearchResultCreator()
        }

        override fun describeContents() = 0

        /**
         * The enum is stored by name and restored with DocType.valueOf, which throws
         * IllegalArgumentException if a parcel holds a name that no longer exists.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(type.name)
                out.writeString(query)
                out.writeString(group)
                out.writeString(title)
                out.writeInt(count)
        }

}
