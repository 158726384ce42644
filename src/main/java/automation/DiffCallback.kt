/*
 * Compares two arrays of automation entries for DiffUtil. setItems must be called before
 * calculateDiff, and reset afterwards drops both arrays. Items are matched by the entry type's
 * equals, and a matched pair counts as unchanged when status, running flag and id agree. Changes
 * to any other field therefore produce no change notification.
 */
package automation

import androidx.recyclerview.widget.DiffUtil
import cc.zenbefen.model.core.automation.AutomationListEntry

class DiffCallback : DiffUtil.Callback() {

    private var oldItems = AutomationListEntry.EMPTY
    private var newItems = AutomationListEntry.EMPTY

    fun setItems(oldItems: Array<AutomationListEntry>, newItems: Array<AutomationListEntry>) {
        this.newItems = newItems
        this.oldItems = oldItems
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldNotification = oldItems[oldItemPosition]
        val newNotification = newItems[newItemPosition]
        if (oldNotification.status != newNotification.status) {
            return false
        }
        if (oldNotification.isRunning != newNotification.isRunning) {
            return false
        }
        if (oldNotification.id != newNotification.id) {
            return false
        }
        return true
    }

    fun reset() {
        newItems = AutomationListEntry.EMPTY
        oldItems = AutomationListEntry.EMPTY
    }
}
