/*
 * Carries the identity of a dashboard page across Android Parcel boundaries. writeToParcel and
 * createFromParcel must handle the fields in the same order, with enums stored as their names and
 * booleans as 1 or 0.
 */
package app.templates

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType

data class DashboardInfo(
    val type: DashBoardType,
    val gridMode: GridMode,
    val productId: Int,
    val templateId: Long,
    val blueprint: Boolean,
    val pageId: Int,
    val pageType: PageType?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(gridMode.name)
        dest.writeInt(productId)
        dest.writeLong(templateId)
        dest.writeInt(if (blueprint) 1 else 0)
        dest.writeInt(pageId)
        // The nullable page type gets a presence flag. Null writes only 0, otherwise 1 is followed
        // by the enum name, and the reader skips the name read when it sees 0.
        if (pageType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(pageType.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<DashboardInfo> {
        override fun createFromParcel(source: Parcel): DashboardInfo {
            // valueOf throws if a stored name matches no enum constant, and !! throws on a null
            // string.
            return DashboardInfo(
                type = DashBoardType.valueOf(source.readString()!!),
                gridMode = GridMode.valueOf(source.readString()!!),
                productId = source.readInt(),
                templateId = source.readLong(),
                blueprint = source.readInt() != 0,
                pageId = source.readInt(),
                pageType = if (source.readInt() == 0) null else PageType.valueOf(source.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<DashboardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
