/*
 * Searches all documents of one DocType for a query string, sent as server action 146. The JSON
 * body holds the search text and the type name. The parcel stores the same two values, and the
 * Creator rebuilds the action from them. Static getters read these values from any ServerAction.
 */
package cc.zenbefen.client.protocol.action.search

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.model.core.enums.DocType
import app.json.JsonObjectBuilder

class SearchAllAction(val query: String, val docType: DocType) :
    ServerAction(146) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchAllAction> = Creator()

        /**
         * Returns null unless the action is a SearchAllAction. This lets response handling check
         * which search produced a result.
         */
        fun getDocType(action: ServerAction?): DocType? {
            return if (action is SearchAllAction) action.docType else null
        }

        fun getQuery(action: ServerAction?): String? {
            return if (action is SearchAllAction) action.query else null
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(query)
        out.writeString(docType.name)
    }

    init {
        body = JsonObjectBuilder()
            .addString("search", query)
            .addString("docType", docType.name)
            .build()
            .toString()
    }

    class Creator : Parcelable.Creator<SearchAllAction> {
        override fun createFromParcel(parcel: Parcel): SearchAllAction {
            // The DocType is restored with valueOf on the name that writeToParcel stored.
            return SearchAllAction(parcel.readString()!!, DocType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<SearchAllAction?> {
            return arrayOfNulls(size)
        }
    }
}
