/*
 * Applies a horizontal alignment chosen in a tagged row to the matching list item, then notifies
 * the adapter's single horizontalAlignmentListener with the tag id. The item is found by scanning
 * adapter.items for an id equal to the tag.
 */
package app.util

import android.view.View
import app.listitem.ListItem
import app.res3.ViewIds
import cc.zenbefen.model.core.enums.HorizontalAlignment

internal class HorizontalAlignmentListener(private val adapter: ZenbefenListAdapter) :
    Function2<View, HorizontalAlignment, Unit> {
    override fun invoke(layout: View, alignment: HorizontalAlignment) {
        val tagId = layout.getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            var item: ListItem? = null
            // This is a linear scan, so with duplicate ids the first item in list order wins.
            for (i in adapter.items) {
                if (tagId is Int && i.id == tagId) {
                    item = i
                    break
                }
            }
            // Only HorizontalAlignmentListItem stores the alignment; other item types and unmatched ids still
            // reach the listener with the tag id.
            if (item != null && item is ListItem.HorizontalAlignmentListItem) {
                item.horizontalAlignment = alignment
            }
            adapter.horizontalAlignmentListener?.invoke(tagId, alignment)
        }
    }
}
