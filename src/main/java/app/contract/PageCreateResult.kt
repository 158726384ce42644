/*
 * A parcelable page-creation result holding the page type, the created page and the template id.
 * It is written to a parcel here and read back by the nested creator.
 */
package app.contract

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType

data class PageCreateResult(
    val pageType: PageType,
    val page: Page,
    val templateId: Long
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the reads in createFromParcel, or the values shift: type name,
     * then page, then long.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pageType.name)
        out.writeParcelable(page, flags)
        out.writeLong(templateId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageCreateResult> = PageCreateResultCreator()
    }

    class PageCreateResultCreator : Parcelable.Creator<PageCreateResult> {
        override fun createFromParcel(parcel: Parcel): PageCreateResult {
            // valueOf throws if the stored name is not a PageType constant. The non-null
            // assertions throw if the string or the page reads back as null.
            val type = PageType.valueOf(parcel.readString()!!)
            val page: Page? = parcel.readParcelable(PageCreateResult::class.java.classLoader)
            val sourcePageId = parcel.readLong()
            return PageCreateResult(type, page!!, sourcePageId)
        }

        override fun newArray(size: Int): Array<PageCreateResult?> = arrayOfNulls(size)
    }
}
