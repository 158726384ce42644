/*
 * Records a text alignment picked in a tagged row on the matching TextAlignmentListItem, then
 * reports the tag id and alignment to the adapter's single textAlignmentListener.
 */
package app.util

import android.view.View
import app.listitem.ListItem
import app.res3.ViewIds
import cc.zenbefen.model.core.enums.TextAlignment

internal class TextAlignmentListener(private val adapter: ZenbefenListAdapter) :
    Function2<View, TextAlignment, Unit> {
    override fun invoke(layout: View, alignment: TextAlignment) {
        val tagId = layout.getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            var item: ListItem? = null
            // The first item whose id equals the tag wins, and items are scanned in adapter order.
            for (i in adapter.items) {
                if (tagId is Int && i.id == tagId) {
                    item = i
                    break
                }
            }
            if (item != null && item is ListItem.TextAlignmentListItem) {
                item.textAlignment = alignment
            }
            // Fires even when no item matches the tag or the item isn't a TextAlignmentListItem.
            adapter.textAlignmentListener?.invoke(tagId, alignment)
        }
    }
}
