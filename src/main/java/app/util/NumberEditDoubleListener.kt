package app.util

import android.view.View
import app.listitem.ListItem
import app.res3.ViewIds
import cc.zenbefen.theme.material.ZenbefenNumberEditText

internal class NumberEditDoubleListener(val adapter: ZenbefenListAdapter) :
    Function3<ZenbefenNumberEditText, Double, Double, Unit> {
    override fun invoke(numberInput: ZenbefenNumberEditText, start: Double, end: Double) {
        // Changes while the input's container is not VISIBLE (hidden or gone) are dropped before
        // any lookup.
        val visibility = (numberInput.parent as View).visibility
        if (visibility != View.VISIBLE) {
            return
        }
        // The list item tag sits on the row that holds the input's container
        val tagId = (numberInput.parent.parent as View).getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            var item: ListItem? = null
            for (i in adapter.items) {
                if (tagId is Int && i.id == tagId) {
                    item = i
                    break
                }
            }
            // MinMaxNumberInputListItem gets both bounds at once; start and end are passed as given, with no
            // ordering check here.
            if (item != null && item is ListItem.MinMaxNumberInputListItem) {
                item.minValue = start
                item.maxValue = end
            }
            if (item is ListItem.RadioMinMaxNumberInputListItem) {
                item.minValue = start
                item.maxValue = end
            }
            adapter.numberEditListeners?.get(tagId)?.invoke(tagId, start, end)
        }
    }
}
