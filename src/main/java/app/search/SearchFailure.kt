/*
 * Carries a failed search as a parcelable result, holding the document type, the filter that was
 * used and an optional message. Equality and hashing cover all three fields, and the creator
 * rebuilds an instance by reading the parcel in exactly the order writeToParcel writes it.
 */
package app.search

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.enums.DocType

class SearchFailure(
    override val docType: DocType,
    val filter: Map<String, String>,
    val message: String?,
) : SearchResult(docType = docType) {

    /**
     * Two failures are equal only when type, filter map and message all match, and a null message
     * equals only another null message.
     */
    @Suppress("ComplexMethod")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFailure) return false
        if (docType != other.docType) return false
        if (filter != other.filter) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = docType.hashCode()
        result = 31 * result + filter.hashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString() =
        "Failure(docType=$docType, filter=$filter, message=$message)"

    override fun describeContents() = 0

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // The wire order is type name, pair count, each key and value in turn, then message, and
        // createFromParcel must read the same sequence; for example, filter {q=cat} writes the
        // name, 1, "q", "cat" and then the message.
        out.writeString(docType.name)
        out.writeInt(filter.size)

        for ((k, v) in filter) {
            out.writeString(k)
            out.writeString(v)
        }

        out.writeString(message)
    }

    companion object {

        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<SearchFailure> = SearchFailureCreator()
    }

    class SearchFailureCreator : Parcelable.Creator<SearchFailure> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): SearchFailure {
            // valueOf throws when the stored name matches no constant, and the !! throws on a null
            // name.
            val docType = DocType.valueOf(parcel.readString()!!)

            val size = parcel.readInt()
            // LinkedHashMap keeps the pairs in the order they were written, and the count presizes
            // it.
            val filter = LinkedHashMap<String?, String?>(size)
            repeat(size) {
                val k = parcel.readString()
                val v = parcel.readString()
                filter[k] = v
            }

            val message = parcel.readString()

            return SearchFailure(
                docType = docType,
                filter = filter as Map<String, String>,
                message = message,
            )
        }

        override fun newArray(size: Int): Array<SearchFailure?> {
            return arrayOfNulls(size)
        }
    }
}
