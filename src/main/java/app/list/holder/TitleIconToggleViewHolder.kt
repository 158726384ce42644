/*
 * Binds a title and a row of icon toggle buttons to the root view. Clearing listeners also drops
 * the root's button-checked listener.
 */
package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.TitleIconToggleListItem
import app.ui.binding9.ListItemTitleIconToggleBinding

class TitleIconToggleViewHolder(val binding: ListItemTitleIconToggleBinding) : ListItemViewHolder(binding.root) {

    fun bindToggle(item: TitleIconToggleListItem) {
        binding.root.setTitleMode(item.titleMode)

        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }

        // Buttons are built only when the icon and value id arrays are both present and equal in
        // length, pairing entries by index. Otherwise any existing buttons are cleared; for
        // example, 3 icons with 2 values shows none.
        if (item.iconIds != null && item.valueIds != null && item.valueIds.size == item.iconIds.size) {
            binding.root.setButtons(item.iconIds, item.valueIds, item.selectedValue)
        } else {
            binding.root.clearButtons()
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        binding.root.onButtonCheckedListener = null
    }

    override fun bindItem(item: ListItem) {
        bindToggle(item as TitleIconToggleListItem)
    }
}
