/*
 * Sends a label layout's event to the labelListeners entry for its tag id as onIconClicked,
 * passing the label DTO along; a missing map or entry does nothing.
 */
package app.util

import app.res3.ViewIds
import app.listitem2.LabelListItemDTO
import cc.zenbefen.theme.list.widget.ZenbefenListItemWidgetLabelLayout

internal class ListItemSecondaryLabelListener(private val adapter: ZenbefenListAdapter) :
    Function2<ZenbefenListItemWidgetLabelLayout, LabelListItemDTO, Unit> {
    override fun invoke(layout: ZenbefenListItemWidgetLabelLayout, label: LabelListItemDTO) {
        val tagId = layout.getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            adapter.labelListeners?.get(tagId)?.onIconClicked(tagId, label)
        }
    }
}
