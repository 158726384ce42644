/*
 * A DiffUtil callback that compares two PreviewItem arrays held in its fields. updateItems must be
 * called before the diff is calculated, because the size and comparison methods all read these
 * fields. clearItems then drops both arrays. Items count as the same when their runtime class and
 * id match; their contents match by equals.
 */
package app.template

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback : DiffUtil.Callback() {

    private var oldItems: Array<PreviewItem> = emptyArray()

    private var newItems: Array<PreviewItem> = emptyArray()

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Comparing classes first keeps two kinds of item that share an id from being paired as
        // one item.
        val isSameType = oldItems[oldItemPosition]::class.java == newItems[newItemPosition]::class.java
        if (!isSameType) return false

        return oldItems[oldItemPosition].id == newItems[newItemPosition].id
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    fun clearItems() {
        oldItems = emptyArray()
        newItems = emptyArray()
    }

    fun updateItems(oldItems: Array<PreviewItem>, newItems: Array<PreviewItem>) {
        this.oldItems = oldItems
        this.newItems = newItems
    }
}
