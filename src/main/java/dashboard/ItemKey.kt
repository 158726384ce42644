/*
 * Defines parcelable keys that name one dashboard entry (a device tile, a group or a device page),
 * each with its dashboard type and template id. Each key writes its fields to a Parcel in a fixed
 * order, and its CREATOR reads them back in that same order. The write and read methods of a key
 * must therefore change together.
 */
package dashboard

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType

sealed class ItemKey : Parcelable {
    abstract val dashboardType: DashBoardType
    /**
     * For a GroupKey this returns the group id, so deviceId alone does not tell a device from a
     * group; check dashboardType as well.
     */
    abstract val deviceId: Int
    abstract val templateId: Long

    data class TileKey(
        override val deviceId: Int,
        override val templateId: Long
    ) : ItemKey() {
        override val dashboardType: DashBoardType
            get() = DashBoardType.TILE

        val deviceNumber: Int
            get() = deviceId

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "Device(deviceId=$deviceId, templateId=$templateId)"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(deviceId)
            out.writeLong(templateId)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<TileKey> = object : Parcelable.Creator<TileKey> {
                override fun createFromParcel(parcel: Parcel): TileKey {
                    return TileKey(
                        parcel.readInt(),
                        parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<TileKey?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class GroupKey(
        val groupId: Int,
        override val templateId: Long
    ) : ItemKey() {
        override val dashboardType: DashBoardType
            get() = DashBoardType.GROUP

        override val deviceId: Int
            get() = groupId

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "Group(groupId=$groupId, templateId=$templateId)"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The group id takes the int slot where TileKey puts its device id, so only the
            // CREATOR used tells the two layouts apart.
            out.writeInt(groupId)
            out.writeLong(templateId)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<GroupKey> = object : Parcelable.Creator<GroupKey> {
                override fun createFromParcel(parcel: Parcel): GroupKey {
                    return GroupKey(
                        parcel.readInt(),
                        parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<GroupKey?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    /**
     * Unlike the other keys, a page key also carries a page id and page type; templateId defaults
     * to -1 when the caller leaves it out.
     */
    data class PageKey(
        val pageId: Int,
        val pageType: PageType,
        override val deviceId: Int,
        override val templateId: Long = -1
    ) : ItemKey() {
        override val dashboardType: DashBoardType
            get() = DashBoardType.PAGE

        val deviceNumber: Int
            get() = deviceId

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "Page(pageId=$pageId, pageType=$pageType, deviceId=$deviceId, templateId=$templateId)"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(pageId)
            // The enum is written by name, not ordinal, so the parcel holds the constant's name
            // string for valueOf to turn back.
            out.writeString(pageType.name)
            out.writeInt(deviceId)
            out.writeLong(templateId)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<PageKey> = object : Parcelable.Creator<PageKey> {
                override fun createFromParcel(parcel: Parcel): PageKey {
                    // Reads in write order: page id, type name, device id, template id. valueOf
                    // throws if the name matches no PageType constant, and the non-null assertion
                    // throws on a null string.
                    return PageKey(
                        parcel.readInt(),
                        PageType.valueOf(parcel.readString()!!),
                        parcel.readInt(),
                        parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<PageKey?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
