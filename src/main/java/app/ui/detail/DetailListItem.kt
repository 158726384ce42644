/*
 * Turns a flat array of DetailItem into the adapter's row list, where each detail becomes an Item
 * and a single shared Divider object may be placed among them.
 */
package app.ui.detail

import app.resources5.ResourceIds
import cc.zenbefen.model.additional.DetailItem

sealed class DetailListItem {

    data class Item(val detailItem: DetailItem) : DetailListItem()
    data object Divider : DetailListItem()

    companion object {

        private fun item(detailItem: DetailItem): DetailListItem {
            return Item(detailItem)
        }

        private fun divider(): DetailListItem {
            return Divider
        }

        /**
         * Inserts a divider before the first item whose [DetailItem.iconResId] is
         * [ResourceIds.dividerMarkerIcon].
         */
        fun fromItems(items: Array<DetailItem>): Array<DetailListItem> {
            val result = mutableListOf<DetailListItem>()
            // Starts true and is cleared after the first divider, so at most one divider is added
            // even when several items carry the marker icon.
            var startDividerSet = true
            items.forEach { detail ->
                if (startDividerSet && detail.iconResId == ResourceIds.dividerMarkerIcon) {
                    result += divider()
                    startDividerSet = false
                }
                result += item(detail)
            }
            return result.toTypedArray()
        }
    }
}
