package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemTitleSubtitleBinding

class TitleSubtitleViewHolder(
    private val binding: ListItemTitleSubtitleBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleSubtitleListItem)
    }

    fun bindItem(item: ListItem.TitleSubtitleListItem) {
        binding.root.setTitleMode(item.getLabelIconResId())
        if (item.getLabelResId() != -1) {
            binding.root.setTitleMode(item.getLabelIconResId())
            binding.root.setTitle(item.getLabelResId())
        } else {
            binding.root.setTitleMode(item.getLabelIconResId())
            binding.root.setTitle(item.getLabelIconColor())
        }
        binding.root.setSubtitleMode(item.getLabel())
        // -1 means the subtitle field is unset, so index is bound instead.
        if (item.getLabelIcon() != -1) {
            binding.root.setSubtitle(item.getLabelIcon())
        } else {
            binding.root.setSubtitle(item.index)
        }
        binding.root.setEndIconColor(item.emptyErrorStyle)
        // A resource id other than -1 is resolved to its string. With -1, the other value is
        // passed directly.
        if (item.emptyTitleResId != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.emptyTitleResId))
        } else {
            binding.root.setEndIcon(item.getChecked())
        }
    }
}
