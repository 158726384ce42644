package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.TitleStateEndIconListItem
import app.ui.binding9.ListItemTitleStateEndIconBinding

class TitleStateEndIconViewHolder(private val binding: ListItemTitleStateEndIconBinding) : ListItemViewHolder(binding.root) {

    fun bindStateEndIcon(item: TitleStateEndIconListItem) {
        // Title and state each use their resource id when it is not -1, else the plain value.
        binding.root.setTitleMode(item.labelIconResId)

        if (item.labelResId != -1) {
            binding.root.setTitle(item.labelResId)
        } else {
            binding.root.setTitle(item.labelIconColor)
        }

        binding.root.setStateMode(item.label)

        if (item.labelIcon != -1) {
            binding.root.setState(item.labelIcon)
        } else {
            binding.root.setState(item.index)
        }

        // Color is set before the icon; a resource id is resolved to its string before being
        // passed to setEndIcon.
        binding.root.setEndIconColor(item.emptyErrorStyle)
        if (item.emptyTitleResId != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.emptyTitleResId))
        } else {
            binding.root.setEndIcon(item.checked)
        }
    }

    override fun bindItem(item: ListItem) {
        bindStateEndIcon(item as TitleStateEndIconListItem)
    }
}
