/*
 * Records the newly checked button of a single-choice toggle row as the selected id of its list
 * item and reports that id to the row's toggle listener.
 */
package app.util

import android.view.View
import app.listitem.ListItem
import app.res3.ViewIds
import cc.zenbefen.theme.material.ZenbefenToggleLayout

class ToggleLayoutListener internal constructor(private val adapter: ZenbefenListAdapter) :
    ZenbefenToggleLayout.OnButtonCheckedListener {
    override fun onButtonChecked(group: ZenbefenToggleLayout, modeId: Int, isChecked: Boolean) {
        // Uncheck events are ignored, so selectedId keeps the last checked id until another button
        // is checked.
        if (isChecked) {
            val tagId = (group.parent as View).getTag(ViewIds.listItemTagKey)
            if (tagId is Int) {
                var item: ListItem? = null
                for (i in adapter.items) {
                    if (tagId is Int && i.id == tagId) {
                        item = i
                        break
                    }
                }

                if (item != null && item is ListItem.ToggleListItem2) {
                    item.selectedId = modeId
                }
                if (item is ListItem.ToggleListItem) {
                    item.selectedId = modeId
                }
                // Only modeId is passed to the listener, not the tag id.
                adapter.toggleListeners?.get(tagId)?.invoke(modeId)
            }
        }
    }
}
