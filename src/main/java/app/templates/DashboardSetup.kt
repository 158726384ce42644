/*
 * Describes which dashboard to set up: a tile, a page or a group, each keyed by a template id,
 * with a blueprint flag for tiles and pages. Each subclass hand-writes its Parcelable support.
 * writeToParcel puts its fields into the Parcel in a fixed order, and its CREATOR reads them back
 * in that same order. Equality and hashing go field by field, so a setup rebuilt from a Parcel
 * equals the one that was written. getTemplateId reads the shared id without the caller having to
 * cast.
 */
package app.templates

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType

/**
 * Sealed, so the when in getTemplateId has to cover every subclass; adding a subclass fails to
 * compile until a branch is added there.
 */
sealed class DashboardSetup() : Parcelable {

    abstract val dashboardType: DashBoardType
    /**
     * Tiles and pages take this from their constructor flag; groups always report false.
     */
    abstract val isBlueprint: Boolean

    class TileSetup(val templateId: Long, val blueprint: Boolean) :
        DashboardSetup(), Parcelable {

        override val dashboardType = DashBoardType.TILE

        override val isBlueprint: Boolean
            get() = blueprint

        override fun describeContents() = 0

        /**
         * Stores blueprint as 1 or 0 after templateId; createFromParcel reads the long first and
         * treats any nonzero int as true.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(templateId)
            dest.writeInt(if (blueprint) 1 else 0)
        }

        /**
         * A companion named CREATOR becomes the static CREATOR field that the Parcelable contract
         * looks up.
         */
        companion object CREATOR : Parcelable.Creator<TileSetup> {
            override fun createFromParcel(parcel: Parcel): TileSetup {
                return TileSetup(parcel.readLong(), parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<TileSetup?> {
                return arrayOfNulls(size)
            }
        }

        override fun equals(other: Any?): Boolean =
            when {
                this === other -> {
                    true
                }

                other !is TileSetup -> {
                    false
                }

                this.templateId != other.templateId -> {
                    false
                }

                this.blueprint != other.blueprint -> {
                    false
                }

                else -> {
                    true
                }
            }

        /**
         * Example: templateId 5 and blueprint false give 31*5 + 1237 = 1392, because false hashes
         * to 1237 on the JVM.
         */
        override fun hashCode(): Int {
            return 31 * templateId.hashCode() + blueprint.hashCode()
        }

        override fun toString() = "Device(templateId=$templateId, blueprint=$blueprint)"
    }

    class PageSetup(
        val pageId: Int,
        val pageType: PageType,
        val templateId: Long,
        val blueprint: Boolean,
    ) : DashboardSetup(), Parcelable {

        override val dashboardType = DashBoardType.PAGE

        override val isBlueprint: Boolean
            get() = blueprint

        override fun describeContents() = 0

        /**
         * The order is pageId, then pageType by its enum name, then templateId, then blueprint,
         * and createFromParcel must read them in exactly this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(pageId)
            dest.writeString(pageType.name)
            dest.writeLong(templateId)
            dest.writeInt(if (blueprint) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<PageSetup> {
            override fun createFromParcel(parcel: Parcel): PageSetup {
                // valueOf throws IllegalArgumentException if the stored name matches no PageType
                // constant, for example after a constant is renamed; !! throws if the string read
                // back is null.
                return PageSetup(
                    parcel.readInt(),
                    PageType.valueOf(parcel.readString()!!),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<PageSetup?> {
                return arrayOfNulls(size)
            }
        }

        override fun equals(other: Any?): Boolean =
            when {
                this === other -> {
                    true
                }

                other !is PageSetup -> {
                    false
                }

                this.pageId != other.pageId -> {
                    false
                }

                this.pageType != other.pageType -> {
                    false
                }

                this.templateId != other.templateId -> {
                    false
                }

                this.blueprint != other.blueprint -> {
                    false
                }

                else -> {
                    true
                }
            }

        override fun hashCode(): Int {
            // Folds the fields with multiplier 31 in the order equals compares them, so equal
            // pages hash equally.
            var result = pageId
            result = 31 * result + pageType.hashCode()
            result = 31 * result + templateId.hashCode()
            result = 31 * result + blueprint.hashCode()
            return result
        }

        override fun toString() =
            "Page(pageId=$pageId, pageType=$pageType, templateId=$templateId, blueprint=$blueprint)"
    }

    class GroupSetup(val templateId: Long) : DashboardSetup(), Parcelable {

        override val dashboardType = DashBoardType.GROUP
        /**
         * Groups have no blueprint flag, so only templateId is written to the Parcel, compared and
         * hashed.
         */
        override val isBlueprint = false

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(templateId)
        }

        companion object CREATOR : Parcelable.Creator<GroupSetup> {
            override fun createFromParcel(parcel: Parcel): GroupSetup {
                return GroupSetup(parcel.readLong())
            }

            override fun newArray(size: Int): Array<GroupSetup?> {
                return arrayOfNulls(size)
            }
        }

        override fun equals(other: Any?): Boolean =
            when {
                this === other -> {
                    true
                }

                other !is GroupSetup -> {
                    false
                }

                this.templateId != other.templateId -> {
                    false
                }

                else -> {
                    true
                }

            }

        override fun hashCode(): Int {
            return templateId.hashCode()
        }

        override fun toString() = "Group(templateId=$templateId)"
    }

    companion object {

        /**
         * Returns the templateId of whichever subclass is passed; the when is an expression over a
         * sealed type, so it needs no else branch.
         */
        fun getTemplateId(setup: DashboardSetup) =
            when (setup) {
                is TileSetup -> setup.templateId
                is PageSetup -> setup.templateId
                is GroupSetup -> setup.templateId
            }


    }

}
