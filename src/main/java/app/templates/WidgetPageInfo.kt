/*
 * Holds page navigation state: the current page id, the open page id, whether close-page mode is
 * on, and the pages. It writes these to a Parcel and rebuilds them from one. writeToParcel writes
 * the flag, both ids, the page count and then each Page. ParcelCreator reads them back in that
 * order and uses the count to size the array.
 */
package app.templates

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.Page

/**
 * closePageMode, openPageId and pages are var and feed equals and hashCode, so changing one
 * changes the hash of an instance already stored in a hash-based collection.
 */
class WidgetPageInfo(
    var closePageMode: Boolean,
    val currentPageId: Int,
    var openPageId: Int,
    var pages: Array<Page>,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (closePageMode) 1 else 0)
        out.writeInt(currentPageId)
        out.writeInt(openPageId)
        val len = pages.size
        out.writeInt(len)
        (0 until len).forEach { i ->
            out.writeParcelable(pages[i], flags)
        }
    }

    private class ParcelCreator : Parcelable.Creator<WidgetPageInfo> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): WidgetPageInfo {

            val closePageMode = parcel.readInt() != 0
            val currentPageId = parcel.readInt()
            val openPageId = parcel.readInt()

            // The count written before the pages sizes the array, and each element is read with
            // this class's loader. The lambda yields Page?, so the cast only narrows the static
            // type.
            val pages = Array(parcel.readInt()) {
                parcel.readParcelable<Page>(WidgetPageInfo::class.java.classLoader)
            } as Array<Page>

            return WidgetPageInfo(closePageMode, currentPageId, openPageId, pages)
        }

        override fun newArray(size: Int): Array<WidgetPageInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetPageInfo> = ParcelCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WidgetPageInfo

        if (closePageMode != other.closePageMode) return false
        if (currentPageId != other.currentPageId) return false
        if (openPageId != other.openPageId) return false
        if (!pages.contentEquals(other.pages)) return false

        return true
    }

    /**
     * Example: closePageMode true, ids 2 and 3, and no pages give ((1231*31+2)*31+3)*31+1 =
     * 36674737.
     */
    override fun hashCode(): Int {
        var result = closePageMode.hashCode()
        result = 31 * result + currentPageId
        result = 31 * result + openPageId
        result = 31 * result + pages.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WidgetPageInfo(closePageMode=$closePageMode, currentPageId=$currentPageId, openPageId=$openPageId, pages=${pages.contentToString()})"
    }


}
