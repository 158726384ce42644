/*
 * Holds one past purchase as an item id and a token, and makes it a Parcelable for bundles or
 * calls between processes. HistoryCreator reads the two strings in the order writeToParcel writes
 * them, sku then token. Changing only one side would swap or misread the fields. sku is private,
 * but it still takes part in equality, hashing and toString.
 */
package app.billing2

import android.os.Parcel
import android.os.Parcelable

class BillingPurchaseHistory(private val sku: String, val token: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sku)
        out.writeString(token)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillingPurchaseHistory) return false

        if (sku != other.sku) return false
        if (token != other.token) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sku.hashCode()
        result = 31 * result + token.hashCode()
        return result
    }

    override fun toString(): String {
        return "BillingPurchaseHistory(sku=$sku, token=$token)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillingPurchaseHistory> = HistoryCreator()
    }

    class HistoryCreator : Parcelable.Creator<BillingPurchaseHistory> {
        override fun createFromParcel(parcel: Parcel): BillingPurchaseHistory {
            // Both reads must return non-null strings, because the casts throw on null.
            return BillingPurchaseHistory(
                parcel.readString() as String,
                parcel.readString() as String
            )
        }

        override fun newArray(size: Int): Array<BillingPurchaseHistory?> {
            return arrayOfNulls(size)
        }
    }
}
