/*
 * Stores a number typed into a tagged row's input on its NumberInputItem2 and forwards it to the
 * per-id double listener, or else to the default one.
 */
package app.util

import android.view.View
import app.listitem.ListItem
import app.listitem.NumberInputItem2
import app.res3.ViewIds
import cc.zenbefen.theme.material.ZenbefenNumberEditText

internal class NumberInputListener(private val adapter: ZenbefenListAdapter) :
    Function2<ZenbefenNumberEditText, Double, Unit> {
    override fun invoke(numberInput: ZenbefenNumberEditText, value: Double) {
        val visibility = (numberInput.parent as View).visibility
        // Changes from an input whose container is not VISIBLE (INVISIBLE or GONE) are dropped
        // before any item or listener is touched.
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
            if (item != null && item is NumberInputItem2) {
                item.setNumberValue(value)
            }
            // The default is used only when this chain yields null, such as when the map is
            // missing or lacks the id.
            adapter.doubleValueListeners?.get(tagId)?.invoke(tagId, value)
                ?: adapter.defaultDoubleListener?.invoke(tagId, value)
        }
    }
}
