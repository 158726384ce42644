/*
 * Builds a filtered, paged document search for one DocType, sent as server action 147. Its JSON
 * body is assembled in init from whichever optional fields are set. The action can cross a Parcel
 * by writing every field in a fixed order, which the Creator reads back to call the constructor
 * again, so the body is rebuilt rather than copied. Static getters let callers holding any
 * ServerAction read back the query parameters.
 */
package cc.zenbefen.client.protocol.action.search

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.dto.SortOrder
import cc.zenbefen.model.core.enums.DocType
import app.json.JsonObjectBuilder

class GetDocumentListBySearchFiltersAction(
    val query: String,
    val docType: DocType,
    val filters: Map<String, String>? = null,
    val exactFilters: Map<String, String>? = null,
    val sortOrder: SortOrder? = null,
    val sortBy: String? = null,
    val limit: Int = DEFAULT_LIMIT,
    val offset: Int = 0
) : ServerAction(147) {

    /**
     * DEFAULT_LIMIT is the page size used when no limit is given; it is always sent as "limit".
     */
    companion object {
        const val DEFAULT_LIMIT: Int = 100
        @JvmField
        val CREATOR: Parcelable.Creator<GetDocumentListBySearchFiltersAction> = Creator()

        /**
         * Each getter returns the field only when the action is a
         * GetDocumentListBySearchFiltersAction. Otherwise it returns null, or 0 for the offset, so
         * callers can pass any action, or null.
         */
        fun getDocType(action: ServerAction?): DocType? {
            return if (action is GetDocumentListBySearchFiltersAction) action.docType else null
        }

        fun getExactFilters(action: ServerAction?): Map<String, String>? {
            return if (action is GetDocumentListBySearchFiltersAction) action.exactFilters else null
        }

        fun getFilters(action: ServerAction?): Map<String, String>? {
            return if (action is GetDocumentListBySearchFiltersAction) action.filters else null
        }

        fun getOffset(action: ServerAction?): Int {
            return if (action is GetDocumentListBySearchFiltersAction) action.offset else 0
        }

        fun getQuery(action: ServerAction?): String? {
            return if (action is GetDocumentListBySearchFiltersAction) action.query else null
        }
    }

    /**
     * Nullable maps and sortOrder are written as a 0 or 1 presence flag followed by their data.
     * For example, filters {"a":"b"} become 1, 1, "a", "b", while a null map writes only 0. The
     * order must match createFromParcel exactly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(query)
        out.writeString(docType.name)
        if (filters == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(filters.size)
            for ((key, value) in filters) {
                out.writeString(key)
                out.writeString(value)
            }
        }
        if (exactFilters == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(exactFilters.size)
            for ((key, value) in exactFilters) {
                out.writeString(key)
                out.writeString(value)
            }
        }
        if (sortOrder == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(sortOrder.name)
        }
        // Parcel.writeString accepts null, so sortBy needs no presence flag.
        out.writeString(sortBy)
        out.writeInt(limit)
        out.writeInt(offset)
    }

    init {
        val json = JsonObjectBuilder()
            .addString("search", query)
            .addString("docType", docType.name)
            .addString("view", "LIST")
            .addNumber("limit", limit)
        // An offset of 0, the first page, is left out of the body.
        if (offset > 0) {
            json.addNumber("offset", offset)
        }
        // A null map and an empty map give the same body. The parcel still tells them apart: an
        // empty map writes 1 and then a size of 0.
        if (!filters.isNullOrEmpty()) {
            val filtersBuilder = JsonObjectBuilder()
            for ((key, value) in filters) {
                filtersBuilder.addString(key, value)
            }
            json.addElement("filters", filtersBuilder.build())
        }
        if (!exactFilters.isNullOrEmpty()) {
            val filtersBuilder = JsonObjectBuilder()
            for ((key, value) in exactFilters) {
                filtersBuilder.addString(key, value)
            }
            json.addElement("exactFilters", filtersBuilder.build())
        }
        if (sortBy != null) {
            json.addString("sortBy", sortBy)
        }
        if (sortOrder != null) {
            json.addString("sortOrder", sortOrder.name)
        }
        body = json.build().toString()
    }

    class Creator : Parcelable.Creator<GetDocumentListBySearchFiltersAction> {
        override fun createFromParcel(parcel: Parcel): GetDocumentListBySearchFiltersAction {
            // Values are read in the same order writeToParcel wrote them.
            val query = parcel.readString()
            val docType = DocType.valueOf(parcel.readString()!!)
            val filters: LinkedHashMap<String, String>?
            if (parcel.readInt() == 0) {
                filters = null
            } else {
                val filtersSize = parcel.readInt()
                // LinkedHashMap keeps the written entry order, so the rebuilt body lists the
                // filters in the same order.
                filters = LinkedHashMap(filtersSize)
                for (j in 0 until filtersSize) {
                    filters[parcel.readString()!!] = parcel.readString()!!
                }
            }
            val exactFilters: LinkedHashMap<String, String>?
            if (parcel.readInt() == 0) {
                exactFilters = null
            } else {
                val exactSize = parcel.readInt()
                exactFilters = LinkedHashMap(exactSize)
                for (j in 0 until exactSize) {
                    exactFilters[parcel.readString()!!] = parcel.readString()!!
                }
            }
            // Uses the flag to decide between null and an enum looked up by the name that was
            // written.
            val sortOrder = if (parcel.readInt() == 0) null else SortOrder.valueOf(parcel.readString()!!)
            val sortBy = parcel.readString()
            val limit = parcel.readInt()
            val offset = parcel.readInt()
            return GetDocumentListBySearchFiltersAction(query!!, docType, filters, exactFilters, sortOrder, sortBy, limit, offset)
        }

        override fun newArray(size: Int): Array<GetDocumentListBySearchFiltersAction?> {
            return arrayOfNulls(size)
        }
    }
}
