/*
 * Defines subscription notices that can be passed between Android components as Parcelables. Each
 * subclass writes its fields to a Parcel, and its CREATOR reads them back in the same order, so
 * the two must change together. None is a singleton reached through its instance field, and
 * reading it back returns that same instance. String fields are read with a non-null assertion, so
 * a parcel holding a null string throws instead of producing a notice.
 */
package app.billing3

import android.os.Parcel
import android.os.Parcelable

sealed class SubscriptionNotice : Parcelable {
    /**
     * The private constructor limits creation to the shared instance, and equals accepts any None,
     * so equality does not depend on identity.
     */
    class None private constructor() : SubscriptionNotice() {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            return this === other || other is None
        }

        override fun hashCode(): Int {
            return -314498097
        }

        override fun toString(): String {
            return "None"
        }
        
        /**
         * Writes one int that createFromParcel consumes and discards, so reads and writes take up
         * the same length.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object {
            /**
             * JvmField exposes these as static fields, which Android's Parcelable unmarshalling
             * requires for CREATOR.
             */
            @JvmField
            val instance = None()
            @JvmField
            val CREATOR: Parcelable.Creator<None> = NoneCreator()
        }
        
        class NoneCreator : Parcelable.Creator<None> {
            override fun createFromParcel(parcel: Parcel): None {
                parcel.readInt()
                
                return None.instance
            }
            
            override fun newArray(size: Int): Array<None?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class SubscribedToSameSubscriptionFromOtherAccountNotice(
        val sku: String
    ) : SubscriptionNotice() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(sku)
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android looks
         * up when unmarshalling.
         */
        companion object CREATOR : Parcelable.Creator<SubscribedToSameSubscriptionFromOtherAccountNotice> {
            override fun createFromParcel(parcel: Parcel): SubscribedToSameSubscriptionFromOtherAccountNotice {
                return SubscribedToSameSubscriptionFromOtherAccountNotice(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SubscribedToSameSubscriptionFromOtherAccountNotice?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class SubscribedFromAnotherAccountNotice(
        val state: Int,
        val sku: String
    ) : SubscriptionNotice() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The state is written before the sku, which matches the read order in
            // createFromParcel.
            out.writeInt(state)
            out.writeString(sku)
        }

        companion object CREATOR : Parcelable.Creator<SubscribedFromAnotherAccountNotice> {
            override fun createFromParcel(parcel: Parcel): SubscribedFromAnotherAccountNotice {
                return SubscribedFromAnotherAccountNotice(parcel.readInt(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SubscribedFromAnotherAccountNotice?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class PlusSubscriptionConfirmation(
        val sku: String,
        val plusPlanName: String,
        val proPlanName: String,
        val proPlanVisible: Boolean
    ) : SubscriptionNotice() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            out: Parcel,
            flags: Int
        ) {
            out.writeString(sku)
            out.writeString(plusPlanName)
            out.writeString(proPlanName)
            // The boolean is stored as an int; on reading, any nonzero value counts as true, so 1
            // maps back to true and 0 to false.
            out.writeInt(if (proPlanVisible) 1 else 0)
        }

        companion object CREATOR: Parcelable.Creator<PlusSubscriptionConfirmation> {
            override fun createFromParcel(parcel: Parcel): PlusSubscriptionConfirmation {
                return PlusSubscriptionConfirmation(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PlusSubscriptionConfirmation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
