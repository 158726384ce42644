/*
 * Compares two arrays of tile texts for DiffUtil, treating a pair as the same item with the same
 * contents only when their texts are equal. The caller must set both arrays before each diff.
 */
package ui.tiles

import androidx.recyclerview.widget.DiffUtil

internal class ItemDiffCallback : DiffUtil.Callback() {
    var oldItems = emptyArray<CharSequence>()
    var newItems = emptyArray<CharSequence>()

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }
}
