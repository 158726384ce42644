package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.TitleIconToggleListItem
import app.ui.binding9.ListItemTitleIconToggleBinding

class TitleIconToggleViewHolder(val binding: ListItemTitleIconToggleBinding) : ListItemViewHolder(binding.root) {

    fun bindToggle(item: TitleIconToggleListItem) {
        binding.root.setTitleMode(item.label)

        if (item.labelIcon != -1) {
            binding.root.setTitle(item.labelIcon)
        } else {
            binding.root.setTitle(item.index)
        }

        // Buttons are bound only when both arrays exist and have equal length; any mismatch clears
        // the buttons instead of binding part of them.
        if (item.checked != null && item.emptyErrorStyle != null && item.emptyErrorStyle.size == item.checked.size) {
            binding.root.setButtons(item.checked, item.emptyErrorStyle, item.emptyTitleResId)
        } else {
            binding.root.clearButtons()
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnButtonCheckedListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindToggle(item as TitleIconToggleListItem)
    }
}
