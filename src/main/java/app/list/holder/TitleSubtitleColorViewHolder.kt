package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemTitleSubtitleColorBinding

class TitleSubtitleColorViewHolder(private val binding: ListItemTitleSubtitleColorBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleSubtitleColorItem)
    }

    fun bindItem(item: ListItem.TitleSubtitleColorItem) {
        binding.root.titleMode = item.labelIcon

        // -1 marks a missing resource id for both title and subtitle; the other field then
        // supplies the text.
        if (item.labelIconColor != -1) {
            binding.root.setTitle(item.labelIconColor)
        } else {
            binding.root.setTitle(item.label)
        }

        binding.root.subtitleMode = item.emptyTitleResId
        if (item.index != -1) {
            binding.root.setSubtitle(item.index)
        } else {
            binding.root.setSubtitle(item.emptyErrorStyle)
        }

        binding.root.setColor(item.checked)
    }
}
