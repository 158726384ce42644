/*
 * Wraps a successful search for one DocType: the query plus an array of filter groups, and sends
 * it through an Android Parcel. The map constructor builds the groups via toGroups, and each group
 * carries the same query as the result. writeToParcel and CREATOR must keep the same field order:
 * DocType name, query, group count, then each group. equals and hashCode compare the array by its
 * contents.
 */
package app.search

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.enums.DocType

class Available(
        override val docType: DocType,
        val query: String,
        val list: Array<SearchFilterGroup>
) : SearchResult(docType), Parcelable {

    /**
     * A null query becomes "". Each filter value is cut to an Int, so {"a": {"x": 2.7}} gives one
     * group "a" holding filter ("x", 2).
     */
    constructor(docType: DocType, query: String?, map: Map<String, Map<String, Number>>) : this(
        docType,
        query ?: "",
        toGroups(query, map)
    )

    /**
     * Array default shares the same array instance, not a copy.
     */
    fun copy(
        docType: DocType = this.docType,
        query: String = this.query,
        list: Array<SearchFilterGroup> = this.list
    ): Available {
        return Available(docType, query, list)
    }

    /**
     * Field order here must match createFromParcel exactly, or later reads shift onto the wrong
     * fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Stored by name and rebuilt with DocType.valueOf, so it must remain a valid constant
        // name.
        out.writeString(docType.name)
        out.writeString(query)
        val length = list.size
        // Count goes first so the reader knows how many groups to rebuild.
        out.writeInt(length)
        for (i in 0 until length) {
            list[i].writeToParcel(out, flags)
        }
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Available

        if (docType != other.docType) return false
        if (query != other.query) return false
        // contentEquals compares element by element, so two results with equal groups match even
        // when they hold separate arrays.
        if (!list.contentEquals(other.list)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = docType.hashCode()
        result = 31 * result + query.hashCode()
        // contentHashCode keeps hashCode in step with the contentEquals check in equals.
        result = 31 * result + list.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Available(docType=$docType, query=$query, list=${list.contentToString()})"
    }


    companion object {

        /**
         * Groups follow the map's iteration order; an empty map gives an empty array.
         */
        private fun toGroups(query: String?, map: Map<String, Map<String, Number>>): Array<SearchFilterGroup> {
            val value1 = query ?: ""
            return map.map {
                val type = it.key
                val value = it.value
                val filters = value.map { (first, second) ->
                    SearchFilter(first, second.toInt())
                }
                SearchFilterGroup(type, value1, filters.toTypedArray())
            }.toTypedArray()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Available> = object : Parcelable.Creator<Available> {
            override fun newArray(size: Int): Array<Available?> {
                return arrayOfNulls<Available>(size)
            }

            override fun createFromParcel(parcel: Parcel): Available {
                // The !! never fails on parcels from writeToParcel, because docType and query are
                // non-null.
                val docType = DocType.valueOf(parcel.readString()!!)
                val query = parcel.readString()!!
                val groups = parcel.readInt()
                // Reads exactly as many groups as the count written by writeToParcel.
                val array = Array(groups) {
                    SearchFilterGroup.CREATOR.createFromParcel(parcel)
                }
                return Available(docType, query, array)
            }
        }
    }


}
