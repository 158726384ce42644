/*
 * Carries a page name and a tabs flag across a Parcel by hand, writing the name first and then the
 * flag as an int.
 */
package sharing.page

import android.os.Parcel
import android.os.Parcelable

data class PageData(
    val pageName: String,
    val tabsAvailable: Boolean,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.pageName)
        // true is written as 1 and false as 0, and the reader treats any non-zero value as true.
        out.writeInt(if (this.tabsAvailable) 1 else 0)
    }

    class PageDataCreator : Parcelable.Creator<PageData> {
        override fun createFromParcel(parcel: Parcel): PageData {
            // Fields are read in the order they were written. A null name throws from the !!
            // assertion.
            return PageData(
                parcel.readString()!!,
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<PageData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageData> = PageDataCreator()
    }
}
