/*
 * Models each outcome of a purchase attempt as a case that can be written to a Parcel and rebuilt
 * from one. Each case writes its fields in declaration order, and its CREATOR reads them back in
 * that same order. Booleans travel as an int, 1 for true and 0 for false. The cases that carry a
 * token require a non-null sku and token, and their readers enforce this with !!. None is a single
 * instance that writes one placeholder int and hands back that same instance when read.
 */
package app.billing3

import android.os.Parcel
import android.os.Parcelable

/**
 * Sealed, so a when over a PurchaseResult can cover every case without an else branch.
 */
sealed class PurchaseResult : Parcelable {
    /**
     * Carries only sku and trial, with no token.
     */
    data class Propose(
        val sku: String,
        val trial: Boolean,
    ) : PurchaseResult() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(sku)
            // Any nonzero int reads back as true, so only the zero/nonzero distinction matters
            // here.
            out.writeInt(if (trial) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Propose> {
            override fun createFromParcel(parcel: Parcel): Propose =
                Propose(sku = parcel.readString()!!, trial = parcel.readInt() != 0)

            override fun newArray(size: Int): Array<Propose?> = arrayOfNulls(size)
        }
    }

    /**
     * Same fields and parcel layout as Verified and Acknowledged; the bytes alone do not tell
     * these three apart, so the reader must come from the matching CREATOR.
     */
    data class Purchased(
        val sku: String,
        val token: String,
        val trial: Boolean,
    ) : PurchaseResult() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The order sku, token, trial must match the read order in createFromParcel below.
            out.writeString(sku)
            out.writeString(token)
            out.writeInt(if (trial) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Purchased> {
            /**
             * Both strings go through !!, so a null at either position throws a
             * NullPointerException instead of building a Purchased.
             */
            override fun createFromParcel(parcel: Parcel): Purchased =
                Purchased(
                    sku = parcel.readString()!!,
                    token = parcel.readString()!!,
                    trial = parcel.readInt() != 0,
                )

            override fun newArray(size: Int): Array<Purchased?> = arrayOfNulls(size)
        }
    }

    data class Verified(
        val sku: String,
        val token: String,
        val trial: Boolean,
    ) : PurchaseResult() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(sku)
            out.writeString(token)
            out.writeInt(if (trial) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Verified> {
            /**
             * Same read order and !! checks as Purchased.createFromParcel.
             */
            override fun createFromParcel(parcel: Parcel): Verified =
                Verified(
                    sku = parcel.readString()!!,
                    token = parcel.readString()!!,
                    trial = parcel.readInt() != 0,
                )

            override fun newArray(size: Int): Array<Verified?> = arrayOfNulls(size)
        }
    }

    data class Acknowledged(
        val sku: String,
        val token: String,
        val trial: Boolean,
    ) : PurchaseResult() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(sku)
            out.writeString(token)
            out.writeInt(if (trial) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Acknowledged> {
            /**
             * Same read order and !! checks as Purchased.createFromParcel.
             */
            override fun createFromParcel(parcel: Parcel): Acknowledged =
                Acknowledged(
                    sku = parcel.readString()!!,
                    token = parcel.readString()!!,
                    trial = parcel.readInt() != 0,
                )

            override fun newArray(size: Int): Array<Acknowledged?> = arrayOfNulls(size)
        }
    }

    /**
     * sku is nullable here; writeString and readString carry null through unchanged, so a null sku
     * round-trips as null.
     */
    data class AlreadyOwned(
        val sku: String?,
    ) : PurchaseResult() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(sku)
        }

        companion object CREATOR : Parcelable.Creator<AlreadyOwned> {
            override fun createFromParcel(parcel: Parcel): AlreadyOwned =
                AlreadyOwned(sku = parcel.readString())

            override fun newArray(size: Int): Array<AlreadyOwned?> = arrayOfNulls(size)
        }
    }

    data class Canceled(
        val sku: String?,
    ) : PurchaseResult() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(sku)
        }

        companion object CREATOR : Parcelable.Creator<Canceled> {
            /**
             * No !! here, so a null sku comes back as null rather than throwing.
             */
            override fun createFromParcel(parcel: Parcel): Canceled =
                Canceled(sku = parcel.readString())

            override fun newArray(size: Int): Array<Canceled?> = arrayOfNulls(size)
        }
    }

    /**
     * Only code is required; the rest default to null or false, so a bare Failure(code = n) is
     * valid. backend marks a failure the server reported rather than the store.
     */
    data class Failure(
        val sku: String? = null,
        val code: Int,
        val message: String? = null,
        val backend: Boolean = false,
    ) : PurchaseResult() {
        override fun describeContents(): Int = 0

        /**
         * Order is sku, code, message, backend; createFromParcel must read the same sequence or
         * later fields get misread.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(sku)
            out.writeInt(code)
            out.writeString(message)
            out.writeInt(if (backend) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Failure> {
            /**
             * sku and message keep any null they were written with, unlike the !! reads in the
             * token-carrying cases.
             */
            override fun createFromParcel(parcel: Parcel): Failure =
                Failure(
                    sku = parcel.readString(),
                    code = parcel.readInt(),
                    message = parcel.readString(),
                    backend = parcel.readInt() != 0,
                )

            override fun newArray(size: Int): Array<Failure?> = arrayOfNulls(size)
        }
    }

    /**
     * A data object, so there is exactly one instance, and equals and toString are generated from
     * the object rather than from fields.
     */
    data object None : PurchaseResult() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The int carries no data; the reader consumes it so that both sides move through the
            // parcel by the same amount.
            out.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<None> {
            override fun createFromParcel(parcel: Parcel): None {
                // Only consumes the placeholder int; its value is ignored.
                parcel.readInt()
                // Returns the shared instance rather than a new one, so identity checks against
                // None still hold after reading from a parcel.
                return None
            }

            override fun newArray(size: Int): Array<None?> = arrayOfNulls(size)
        }
    }
}
