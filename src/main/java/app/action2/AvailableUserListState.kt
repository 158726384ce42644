/*
 * Holds an array of users, a flag for whether removal is offered and a scroll target, and moves
 * them through a Parcel as a count, that many users, then the flag and the long. Equality and
 * hashing look only at the users, element by element.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.organization.UserInfo
import java.util.Arrays

class AvailableUserListState(
    val list: Array<UserInfo>,
    val removalSupported: Boolean,
    val scrollTo: Long = -1
) : ParcelableBase(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AvailableUserListState

        // contentEquals compares elements, not array identity; removalSupported and scrollTo are
        // not checked, so states differing only there count as equal.
        if (!list.contentEquals(other.list)) return false

        return true
    }

    override fun hashCode(): Int {
        return list.contentHashCode()
    }

    override fun toString(): String {
        return "AvailableUserListState(list=${Arrays.toString(list)}, removalSupported=$removalSupported, scrollTo=$scrollTo)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val len = list.size
        // The count comes first so the creator knows how many users to read; an empty list writes
        // just 0.
        out.writeInt(len)
        for (i in 0 until len) {
            out.writeParcelable(list[i], flags)
        }
        out.writeInt(if (removalSupported) 1 else 0)
        out.writeLong(scrollTo)
    }

    class AvailableUserListStateCreator : Parcelable.Creator<AvailableUserListState> {
        override fun createFromParcel(parcel: Parcel): AvailableUserListState {
            val len = parcel.readInt()
            // Reads one user per slot, in written order.
            val users = Array(len) {
                parcel.readParcelable<UserInfo>(AvailableUserListState::class.java.classLoader)!!
            }
            return AvailableUserListState(
                users,
                parcel.readInt() != 0,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<AvailableUserListState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvailableUserListState> = AvailableUserListStateCreator()
    }
}
