/*
 * Holds a search for one DocType that produced no results, plus an optional message, and sends it
 * through an Android Parcel. writeToParcel writes the DocType name then the message. CREATOR reads
 * them back in that same order. equals and hashCode treat a null message as a value, hashing it as
 * 0.
 */
package app.search

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.enums.DocType

class Empty(
        override val docType: DocType,
        val message: String?
) : SearchResult(docType), Parcelable {

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(docType.name)
        // May write null; createFromParcel reads it back as null without a !! check.
        out.writeString(message)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Empty) return false

        if (docType != other.docType) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = docType.hashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Empty(docType=$docType, message=$message)"
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Empty> = object : Parcelable.Creator<Empty> {
            override fun newArray(size: Int): Array<Empty?> {
                return arrayOfNulls<Empty>(size)
            }

            override fun createFromParcel(parcel: Parcel): Empty {
                // Argument order fixes the read order: DocType first, message second.
                return Empty(DocType.valueOf(parcel.readString()!!), parcel.readString())
            }
        }
    }

}
