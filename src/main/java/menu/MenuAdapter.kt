/*
 * Displays an array of navigation items as a list of inflated button rows, all with one view type.
 * A new array is diffed with DiffUtil against the current one, so only changed rows update. Badge
 * toggles instead mutate matching items in place and notify each changed row.
 */
package menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.drawer.model.BadgedNavigationItem
import app.drawer.model.NavigationItem
import app.ui.binding9.MaterialButtonBinding

class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallbackLazy =
        lazy { MenuDiffCallback() }
    private val diffCallback by diffCallbackLazy

    private var items: Array<NavigationItem> = emptyArray()

    private fun updateItems(newItems: Array<NavigationItem>) {
        diffCallback.setOldItems(items)
        diffCallback.setNewItems(newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // The diff is computed before items is replaced. Items is replaced before dispatching,
        // because the dispatched notifications make RecyclerView read getItemCount and bind rows
        // from the new array.
        items = newItems
        diffResult.dispatchUpdatesTo(this)
        // Drops the callback's references so neither array is retained between updates.
        diffCallback.release()
    }

    fun setBadgeVisibility(isVisible: Boolean) {
        for ((index, item) in items.withIndex()) {
            if (item.type == 8 && item is BadgedNavigationItem) {
                item.isBadge = isVisible
                notifyItemChanged(index)
            }
        }
    }

    fun setMenuItems(menuItems: Array<NavigationItem>) {
        updateItems(menuItems)
    }

    fun getItem(position: Int) = items[position]

    fun bindHolder(holder: MenuItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        val binding =
            MaterialButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MenuItemViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns MenuItemViewHolder.
        bindHolder(holder as MenuItemViewHolder, position)
    }
}
