/*
 * Writes a vertical alignment chosen in a tagged row onto the matching VerticalAlignmentListItem,
 * then notifies the adapter's single verticalAlignmentListener with the tag id and alignment.
 */
package app.util

import android.view.View
import app.listitem.ListItem
import app.res3.ViewIds
import cc.zenbefen.model.core.enums.VerticalAlignment

internal class VerticalAlignmentListener(private val adapter: ZenbefenListAdapter) :
    Function2<View, VerticalAlignment, Unit> {
    override fun invoke(layout: View, alignment: VerticalAlignment) {
        val tagId = layout.getTag(ViewIds.listItemTagKey)
        // A missing tag or one that is not an Int skips both the item update and the notification.
        if (tagId is Int) {
            var item: ListItem? = null
            // This is a linear scan by id, and the first match is used.
            for (i in adapter.items) {
                if (tagId is Int && i.id == tagId) {
                    item = i
                    break
                }
            }
            if (item != null && item is ListItem.VerticalAlignmentListItem) {
                // Stored before notifying, so the listener sees the item already updated; a
                // missing or non-VerticalAlignmentListItem item still notifies.
                item.verticalAlignment = alignment
            }
            adapter.verticalAlignmentListener?.invoke(tagId, alignment)
        }
    }
}
