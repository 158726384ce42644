/*
 * Holds two arrays of UserInfo recipients, a main list and an optional extra one, as a parcelable
 * state. Equality, hashing and printing go by array contents. The parcel stores each array as a
 * count followed by that many parcelable entries, and the creator reads them back in the same
 * order.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.organization.UserInfo

data class AvailableRecipientListState(
    val list: Array<UserInfo>,
    val additional: Array<UserInfo> = emptyArray()
) : BaseState(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Arrays are compared, hashed and printed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AvailableRecipientListState
        if (!list.contentEquals(other.list)) return false
        if (!additional.contentEquals(other.additional)) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines both content hashes, so two states with equal arrays hash alike, as equals
        // requires.
        return list.contentHashCode() * 31 + additional.contentHashCode()
    }

    override fun toString(): String {
        return "AvailableRecipientListState(list=" + list.contentToString() +
            ", additional=" + additional.contentToString() + ")"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // For a list of two users and no additional ones, the parcel holds 2, both users, then
            // 0.
            writeInt(list.size)
            list.forEach { writeParcelable(it, flags) }

            writeInt(additional.size)
            additional.forEach { writeParcelable(it, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvailableRecipientListState> =
            object : Parcelable.Creator<AvailableRecipientListState> {
                override fun createFromParcel(parcel: Parcel) = AvailableRecipientListState(
                    list = Array(parcel.readInt()) {
                        // Named arguments are evaluated in the order written, so the list count
                        // and its entries are read before the additional ones; a null entry fails
                        // at !!.
                        parcel.readParcelable<UserInfo>(AvailableRecipientListState::class.java.classLoader)!!
                    },
                    additional = Array(parcel.readInt()) {
                        parcel.readParcelable<UserInfo>(AvailableRecipientListState::class.java.classLoader)!!
                    }
                )

                override fun newArray(size: Int) = arrayOfNulls<AvailableRecipientListState>(size)
            }
    }
}
