/*
 * Saves a min, max and default value edited in a tagged range-input layout onto its list item,
 * then forwards it to the per-id minMax listener.
 */
package app.util

import app.listitem.ListItem
import app.listitem2.MinMaxDefaultValueListItemDTO
import app.res3.ViewIds
import cc.zenbefen.theme.list.widget.ZenbefenListItemNumberMinMaxDefaultValueInputLayout

internal class NumberRangeInputListener(private val adapter: ZenbefenListAdapter) :
    Function2<ZenbefenListItemNumberMinMaxDefaultValueInputLayout, MinMaxDefaultValueListItemDTO, Unit> {
    override fun invoke(
        root: ZenbefenListItemNumberMinMaxDefaultValueInputLayout,
        value: MinMaxDefaultValueListItemDTO
    ) {
        val tagId = root.getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            var item: ListItem? = null
            for (i in adapter.items) {
                if (tagId is Int && i.id == tagId) {
                    item = i
                    break
                }
            }
            if (item != null && item is ListItem.MinMaxNumberDefaultValueInputListItem) {
                item.data = value
            }
            // There is no default listener: without an entry for the id, the value is stored on
            // the item but reported to no one.
            adapter.minMaxListeners?.get(tagId)?.invoke(tagId, value)
        }
    }
}
