package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.UpgradeItemBinding

class UpgradeViewHolder(private val binding: UpgradeItemBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindUpgrade(item as ListItem.UpgradeActionListItem)
    }

    fun bindUpgrade(item: ListItem.UpgradeActionListItem) {
        // Both branches set the same title mode. Only the title source changes: labelIcon, or
        // index when labelIcon is -1.
        if (item.labelIcon != -1) {
            binding.root.setTitleMode(item.label)
            binding.root.setTitle(item.labelIcon)
        } else {
            binding.root.setTitleMode(item.label)
            binding.root.setTitle(item.index)
        }

        binding.root.setStartIconColor(item.emptyErrorStyle)
        // An id of -1 takes the start icon from checked rather than from a string resource.
        if (item.emptyTitleResId != -1) {
            binding.root.setStartIcon(binding.root.resources.getString(item.emptyTitleResId))
        } else {
            binding.root.setStartIcon(item.checked)
        }
    }
}
