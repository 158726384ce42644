/*
 * Holds one purchase as an item id, a token and a renewal flag, and makes it a Parcelable so it
 * can go into bundles or across processes. writeToParcel writes sku, token and renewing in that
 * order, and PurchaseCreator reads them back in the same order, so the two must change together.
 * Equality and hashing cover all three fields.
 */
package app.billing2

import android.os.Parcel
import android.os.Parcelable

class BillingPurchase(val sku: String, val token: String, val renewing: Boolean) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sku)
        out.writeString(token)
        // The flag is written as the int 1 or 0, and on reading any non-zero int counts as true.
        out.writeInt(if (renewing) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillingPurchase) return false

        if (sku != other.sku) return false
        if (token != other.token) return false
        if (renewing != other.renewing) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sku.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + renewing.hashCode()
        return result
    }

    override fun toString(): String {
        return "BillingPurchase(sku=$sku, token=$token, renewing=$renewing)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillingPurchase> = PurchaseCreator()
    }

    class PurchaseCreator : Parcelable.Creator<BillingPurchase> {
        override fun createFromParcel(parcel: Parcel): BillingPurchase {
            // Each string read must be non-null, because the casts to String throw on null.
            return BillingPurchase(
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BillingPurchase?> {
            return arrayOfNulls(size)
        }
    }
}
