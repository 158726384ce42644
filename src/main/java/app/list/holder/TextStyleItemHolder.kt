package app.list.holder

import app.ui.binding9.ListItemTextStyleBinding
import app.listitem.ListItem
import app.listitem.ListItem.TextStyleListItem

@Suppress("MemberVisibilityCanBePrivate")
class TextStyleItemHolder(
    private val binding: ListItemTextStyleBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindText(item as TextStyleListItem)
    }

    fun bindText(item: TextStyleListItem) {
        binding.root.setTitleMode(item.emptyErrorStyle)
        // A title resource of -1 means there is none, so the title falls back to item.checked.
        if (item.emptyTitleResId != -1) {
            binding.root.setTitle(item.emptyTitleResId)
        } else {
            binding.root.setTitle(item.checked)
        }
        binding.root.setValue(item.index)
    }
}
