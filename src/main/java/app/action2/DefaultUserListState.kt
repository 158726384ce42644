/*
 * A stateless user list state shared as one instance, written to a Parcel as a single int.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable

object DefaultUserListState : ParcelableBase(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class DefaultUserListStateCreator : Parcelable.Creator<DefaultUserListState> {
        override fun createFromParcel(parcel: Parcel): DefaultUserListState {
            // Consumes the int written by writeToParcel and ignores it, returning the shared
            // object rather than a new one.
            parcel.readInt()
            return DefaultUserListState
        }

        override fun newArray(size: Int): Array<DefaultUserListState?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DefaultUserListState> = DefaultUserListStateCreator()
}
