package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TitleSubtitleValueItemBinding

class TitleSubtitleValueViewHolder(private val binding: TitleSubtitleValueItemBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindTitleSubtitleValue(item as ListItem.TitleSubtitleValueListItem)
    }

    fun bindTitleSubtitleValue(item: ListItem.TitleSubtitleValueListItem) {
        binding.root.setTitleMode(item.label)
        // -1 marks a missing resource id: the title falls back to index and the subtitle to
        // checked.
        if (item.labelIcon != -1) {
            binding.root.setTitle(item.labelIcon)
        } else {
            binding.root.setTitle(item.index)
        }
        binding.root.setSubtitleMode(item.emptyErrorStyle)
        if (item.emptyTitleResId != -1) {
            binding.root.setSubtitle(item.emptyTitleResId)
        } else {
            binding.root.setSubtitle(item.checked)
        }

        // The value is set regardless of which title and subtitle sources were used.
        binding.root.setValue(item.labelIconColor)
    }
}
