package app.util

import android.view.View
import app.listitem.ListItem
import app.res3.ViewIds
import cc.zenbefen.theme.material.ZenbefenSwitch

class SwitchCheckedListener internal constructor(private val adapter: ZenbefenListAdapter) :
    ZenbefenSwitch.OnCheckedChangeListener {
    override fun onCheckedChanged(button: ZenbefenSwitch, isChecked: Boolean) {
        // The tag is read from the switch's parent row, not the switch.
        val tagId = (button.parent as View).getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            // The item takes the new state; the callback is the one for the item id, else the
            // adapter's fallback.
            adapter.notifyChecked(tagId, isChecked)
        }
    }
}
