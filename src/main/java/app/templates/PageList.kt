/*
 * Groups the widget pages, device-info pages and an optional welcome page, and passes them through
 * an Android Parcel. Each array is written as a count followed by that many pages, and the welcome
 * page comes last. equals and hashCode are written by hand so that two lists with the same array
 * contents compare as equal.
 */
package app.templates

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.Page

data class PageList(
    var widgetPages: Array<Page>,
    var deviceInfoPages: Array<Page>,
    var welcomePage: Page?
) : Parcelable {

    /**
     * Counts only the two arrays, so the welcome page is never included. With two widget pages and
     * one device-info page this returns 3.
     */
    fun getPageCount(): Int {
        return widgetPages.size + deviceInfoPages.size
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For 2 widget pages and 1 device-info page the layout is: 2, page, page, 1, page, then the
     * welcome page, which may be null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        val widgetPageCount = widgetPages.size
        out.writeInt(widgetPageCount)
        for (i in 0 until widgetPageCount) {
            out.writeParcelable(widgetPages[i], flags)
        }
        val deviceInfoPageCount = deviceInfoPages.size
        out.writeInt(deviceInfoPageCount)
        for (i in 0 until deviceInfoPageCount) {
            out.writeParcelable(deviceInfoPages[i], flags)
        }
        out.writeParcelable(welcomePage, flags)
    }

    /**
     * A data class compares arrays by identity, so this override compares their contents with
     * contentEquals instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PageList

        if (!widgetPages.contentEquals(other.widgetPages)) return false
        if (!deviceInfoPages.contentEquals(other.deviceInfoPages)) return false
        if (welcomePage != other.welcomePage) return false

        return true
    }

    /**
     * Uses the same contents as equals, so lists that are equal also get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = widgetPages.contentHashCode()
        result = 31 * result + deviceInfoPages.contentHashCode()
        result = 31 * result + (welcomePage?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<PageList> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PageList {
            val widgetPageCount = parcel.readInt()
            val widgetPages = arrayOfNulls<Page>(widgetPageCount)
            for (i in 0 until widgetPageCount) {
                widgetPages[i] = parcel.readParcelable(PageList::class.java.classLoader)
            }
            val deviceInfoPageCount = parcel.readInt()
            val deviceInfoPages = arrayOfNulls<Page>(deviceInfoPageCount)
            for (i in 0 until deviceInfoPageCount) {
                deviceInfoPages[i] = parcel.readParcelable(PageList::class.java.classLoader)
            }
            val welcomePage = parcel.readParcelable<Page>(PageList::class.java.classLoader)
            // The cast does not check for null entries, so any page read back as null stays in the
            // array.
            return PageList(widgetPages as Array<Page>, deviceInfoPages as Array<Page>, welcomePage)
        }

        override fun newArray(size: Int): Array<PageList?> {
            return arrayOfNulls(size)
        }
    }
}
