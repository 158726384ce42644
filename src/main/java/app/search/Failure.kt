/*
 * Holds a search for one DocType that failed, with an optional message, and sends it through an
 * Android Parcel. It has the same shape as Empty but is a separate type, so a Failure never equals
 * an Empty with identical fields. Fields are written as DocType name then message, and CREATOR
 * reads them back in that order.
 */
package app.search

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.enums.DocType

class Failure(
    override val docType: DocType,
    val message: String?,
) : SearchResult(docType), Parcelable {

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(docType.name)
        // Message may be null and travels as null.
        out.writeString(message)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Uses an is check, so equality depends on type plus both fields.
        if (other !is Failure) return false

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
        return "Failure(docType=$docType, message=$message)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Failure> = object : Parcelable.Creator<Failure> {
            override fun newArray(size: Int): Array<Failure?> {
                return arrayOfNulls<Failure>(size)
            }

            override fun createFromParcel(parcel: Parcel): Failure {
                // Only the DocType read uses !!, since the message is allowed to be null.
                return Failure(DocType.valueOf(parcel.readString()!!), parcel.readString())
            }
        }
    }
}
