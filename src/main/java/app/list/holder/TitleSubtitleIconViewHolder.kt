package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemTitleSubtitleIconBinding

class TitleSubtitleIconViewHolder(
    private val binding: ListItemTitleSubtitleIconBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleSubtitleIconItem)
    }

    /**
     * The title and the subtitle each use their first field. When that field is -1 it counts as
     * unset and the second field is bound instead.
     */
    fun bindItem(item: ListItem.TitleSubtitleIconItem) {
        binding.root.setTitleMode(item.getLabelIcon())
        if (item.getLabelIconColor() != -1) {
            binding.root.setTitle(item.getLabelIconColor())
        } else {
            binding.root.setTitle(item.getLabel())
        }
        binding.root.setSubtitleMode(item.emptyTitleResId)
        if (item.index != -1) {
            binding.root.setSubtitle(item.index)
        } else {
            binding.root.setSubtitle(item.emptyErrorStyle)
        }
        binding.root.setIcon(item.getChecked())
    }
}
