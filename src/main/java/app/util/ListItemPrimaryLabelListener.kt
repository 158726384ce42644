/*
 * Reports a label change from a tagged label layout to the labelListeners entry for its tag id via
 * onLabelChanged; a missing tag or one that is not an Int is ignored.
 */
package app.util

import app.res3.ViewIds
import app.listitem2.LabelListItemDTO
import cc.zenbefen.theme.list.widget.ZenbefenListItemWidgetLabelLayout

internal class ListItemPrimaryLabelListener(private val adapter: ZenbefenListAdapter) :
    Function2<ZenbefenListItemWidgetLabelLayout, LabelListItemDTO, Unit> {
    override fun invoke(layout: ZenbefenListItemWidgetLabelLayout, label: LabelListItemDTO) {
        val tagId = layout.getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            adapter.labelListeners?.get(tagId)?.onLabelChanged(tagId, label)
        }
    }
}
