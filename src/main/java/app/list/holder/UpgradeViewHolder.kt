package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.UpgradeItemBinding

class UpgradeViewHolder(private val binding: UpgradeItemBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindUpgrade(item as ListItem.UpgradeActionListItem)
    }

    fun bindUpgrade(item: ListItem.UpgradeActionListItem) {
        // Both branches set the same title mode. Only the title source changes: titleResId, or
        // index when titleResId is -1.
        if (item.titleResId != -1) {
            binding.root.setTitleMode(item.titleMode)
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitleMode(item.titleMode)
            binding.root.setTitle(item.title)
        }

        binding.root.setStartIconColor(item.startIconColor)
        // An id of -1 takes the start icon from startIcon rather than from a string resource.
        if (item.startIconResId != -1) {
            binding.root.setStartIcon(binding.root.resources.getString(item.startIconResId))
        } else {
            binding.root.setStartIcon(item.startIcon)
        }
    }
}
