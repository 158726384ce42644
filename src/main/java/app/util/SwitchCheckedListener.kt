package app.util

import android.view.View
import app.listitem.ListItem
import app.listitem.Subtitled
import app.res3.ViewIds
import cc.zenbefen.theme.material.ZenbefenSwitch

class SwitchCheckedListener internal constructor(private val adapter: ZenbefenListAdapter) :
    ZenbefenSwitch.OnCheckedChangeListener {
    override fun onCheckedChanged(button: ZenbefenSwitch, isChecked: Boolean) {
        // The tag is read from the switch's parent row, not the switch.
        val tagId = (button.parent as View).getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            var item: ListItem? = null
            for (i in adapter.items) {
                if (tagId is Int && i.id == tagId) {
                    item = i
                    break
                }
            }
            if (item != null && item is Subtitled) {
                item.checked = isChecked
            }
            // Callbacks are per item id; ids with no entry only update the item.
            adapter.checkedListeners?.get(tagId)?.invoke(tagId, isChecked)
        }
    }
}
