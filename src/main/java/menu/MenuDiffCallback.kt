/*
 * Compares an old and a new navigation-item array for DiffUtil. MenuAdapter sets both arrays, runs
 * the diff, then releases them. While an array is unset, its size reads as zero and comparisons
 * involving it return false.
 */
package menu

import androidx.recyclerview.widget.DiffUtil
import app.drawer.model.NavigationItem
import app.drawer.model.WebUrlNavigationMenuItem

class MenuDiffCallback : DiffUtil.Callback() {

    private var oldItems: Array<NavigationItem>? = null
    private var newItems: Array<NavigationItem>? = null

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = newItems?.get(newItemPosition)
        val oldItem = oldItems?.get(oldItemPosition)
        // Identity uses equals on the items, and a null on either side counts as different.
        return newItem != null && oldItem?.let { newItem == it } == true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = newItems?.get(newItemPosition) ?: return false
        val oldItem = oldItems?.get(oldItemPosition) ?: return false
        if (newItem.type != oldItem.type) {
            return false
        }
        // Items of equal type count as unchanged unless both are web-URL items, which must also
        // have equal title resources.
        return if (newItem is WebUrlNavigationMenuItem && oldItem is WebUrlNavigationMenuItem) {
            newItem.titleResId == oldItem.titleResId
        } else true
    }

    override fun getNewListSize(): Int = newItems?.size ?: 0

    override fun getOldListSize(): Int = oldItems?.size ?: 0

    fun release() {
        oldItems = null
        newItems = null
    }

    fun setOldItems(oldItems: Array<NavigationItem>) {
        this.oldItems = oldItems
    }

    fun setNewItems(newItems: Array<NavigationItem>) {
        this.newItems = newItems
    }
}
