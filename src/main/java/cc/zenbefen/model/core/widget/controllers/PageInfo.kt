/*
 * Holds a page id and its appearance animation, and flattens them into an Android Parcel.
 * writeToParcel writes the id as an int and then the animation's enum name, and CREATOR reads them
 * back in that same order, rebuilding the enum with valueOf.
 */
package cc.zenbefen.model.core.widget.controllers

import android.os.Parcel
import android.os.Parcelable

data class PageInfo(
    var pageId: Int = 0,
    var animationType: PageAppearanceAnimation = PageAppearanceAnimation.SLIDE_TO_TOP
) : Parcelable {

    constructor(other: PageInfo) : this(other.pageId, other.animationType)

    /**
     * Negative ids, such as CLOSE_ALL_ID, count as inactive, while zero counts as active.
     */
    val isActive get() = pageId >= 0

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(pageId)
        out.writeString(animationType.name)
    }

    companion object {

        const val CLOSE_ALL_ID = -1

        @JvmField
        val CREATOR = object : Parcelable.Creator<PageInfo> {
            override fun createFromParcel(parcel: Parcel): PageInfo {
                return PageInfo(parcel.readInt(), PageAppearanceAnimation.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<PageInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
