package app.search

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.enums.DocType

/**
 * A filtered document search that found nothing; message holds the query that was searched.
 * Unlike Empty (an empty search-all answer) it is shown but never kept as the last results.
 */
class EmptyDoc(
        override val docType: DocType,
        val message: String?
) : SearchResult(docType), Parcelable {

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(docType.name)
        out.writeString(message)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmptyDoc) return false
        return docType == other.docType && message == other.message
    }

    override fun hashCode(): Int = 31 * docType.hashCode() + (message?.hashCode() ?: 0)

    override fun toString(): String = "EmptyDoc(docType=$docType, message=$message)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmptyDoc> = object : Parcelable.Creator<EmptyDoc> {
            override fun newArray(size: Int): Array<EmptyDoc?> = arrayOfNulls(size)

            override fun createFromParcel(parcel: Parcel): EmptyDoc =
                EmptyDoc(DocType.valueOf(parcel.readString()!!), parcel.readString())
        }
    }
}
