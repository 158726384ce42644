/*
 * Models the three things a dashboard can show (a device tile, a device page and a group), each
 * paired with its template. The shared deviceId lets callers handle all three alike, and toString
 * gives each a short labelled form.
 */
package dashboard

import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.weltera.Group
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate

sealed class DashboardItem {

    abstract val deviceId: Int

    data class TileItem(
        override val deviceId: Int,
        val tile: Tile,
        val template: TileTemplate
    ) : DashboardItem() {
        /**
         * Alias of deviceId that adds no state, so data class equality still rests on the
         * constructor fields alone.
         */
        val deviceNumber: Int
            get() = deviceId

        override fun toString(): String {
            return "Device(deviceId=$deviceId, tile=$tile, template=$template)"
        }
    }

    data class PageItem(
        override val deviceId: Int,
        val page: Page,
        val pageType: PageType,
        val template: TileTemplate
    ) : DashboardItem() {
        val deviceNumber: Int
            get() = deviceId

        override fun toString(): String {
            return "Page(deviceId=$deviceId, page=$page, pageType=$pageType, template=$template)"
        }
    }

    data class GroupItem(
        val groupId: Int,
        val group: Group,
        val template: GroupTemplate
    ) : DashboardItem() {
        /**
         * A group has no device, so its group id fills deviceId; groupId 7 reports deviceId 7, the
         * same value as a device numbered 7.
         */
        override val deviceId: Int
            get() = groupId

        override fun toString(): String {
            return "Group(groupId=$groupId, group=$group, template=$template)"
        }
    }
}
