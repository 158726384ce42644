/*
 * Keeps a multi-toggle row's list item selection in step with each checked or unchecked button,
 * then reports the button id and state to the per-id multi-toggle listener. The row's tag is read
 * from the toggle group's parent view.
 */
package app.util

import android.view.View
import app.listitem.ListItem
import app.res3.ViewIds
import app.util2.isNullOrEmptyIntArray
import cc.zenbefen.theme.material.ZenbefenMultiToggleLayout
import org.apache.commons.lang3.ArrayUtils

class MultiToggleListener internal constructor(private val adapter: ZenbefenListAdapter) :
    ZenbefenMultiToggleLayout.OnButtonCheckedListener {
    override fun onButtonChecked(group: ZenbefenMultiToggleLayout, modeId: Int, isChecked: Boolean) {
        val tagId = (group.parent as View).getTag(ViewIds.listItemTagKey)
        if (tagId is Int) {
            var item: ListItem? = null
            for (i in adapter.items) {
                if (tagId is Int && i.id == tagId) {
                    item = i
                    break
                }
            }

            // Keep the item's selected ids in sync with the toggled button
            if (item != null && item is ListItem.MultiToggleListItem) {
                if (isChecked) {
                    if (item.selection.isNullOrEmptyIntArray()) {
                        item.selection = intArrayOf(modeId)
                    } else {
                        // ArrayUtils.add returns a new array with modeId at the end; for example,
                        // [2, 5] plus 7 gives [2, 5, 7].
                        item.selection = ArrayUtils.add(item.selection!!, modeId)
                    }
                } else {
                    if (!item.selection.isNullOrEmptyIntArray()) {
                        // removeElement drops only the first occurrence and returns a new array;
                        // if the id is not present, the contents stay the same.
                        item.selection = ArrayUtils.removeElement(item.selection!!, modeId)
                    }
                }
            }
            // The listener receives modeId and isChecked, not the tag id.
            adapter.multiToggleListeners?.get(tagId)?.invoke(modeId, isChecked)
        }
    }
}
