/*
 * Feeds DiffUtil two string arrays that updateLists sets before each diff, and treats two entries
 * as the same item only when their strings are equal.
 */
package app.syralix

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback : DiffUtil.Callback() {
    private var oldItems: Array<String> = emptyArray()
    private var newItems: Array<String> = emptyArray()

    private fun areStringsEqual(oldItem: String?, newItem: String?): Boolean {
        if (oldItem == null) {
            return newItem == null
        }
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return areStringsEqual(oldItem, newItem)
    }

    /**
     * Contents are compared only by identity, so an edited string appears to DiffUtil as a removal
     * plus an insertion and never as a change.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    fun updateLists(oldItems: Array<String>, newItems: Array<String>) {
        this.oldItems = oldItems
        this.newItems = newItems
    }
}
