/*
 * Two singleton states that can be put into a Parcel. Each one writes a single int, and its
 * creator reads that int back and returns its own singleton. Which state comes out therefore
 * depends on the CREATOR used to read, not on the int.
 */
package sharing.page

import android.os.Parcel
import android.os.Parcelable

internal sealed class SharingState : Parcelable {

    data object Shared : SharingState() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class SharedCreator : Parcelable.Creator<Shared> {
            override fun createFromParcel(item: Parcel): Shared {
                // The int is read only to move past it; its value is discarded.
                item.readInt()
                return Shared
            }

            override fun newArray(size: Int): Array<Shared?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Shared> = SharedCreator()
    }

    data object Unshared : SharingState() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class UnsharedCreator : Parcelable.Creator<Unshared> {
            override fun createFromParcel(item: Parcel): Unshared {
                // Same as in Shared: the stored int is consumed and ignored, and the one Unshared
                // instance is returned.
                item.readInt()
                return Unshared
            }

            override fun newArray(size: Int): Array<Unshared?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Unshared> = UnsharedCreator()
    }
}
