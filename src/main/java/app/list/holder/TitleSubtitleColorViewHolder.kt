package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemTitleSubtitleColorBinding

class TitleSubtitleColorViewHolder(private val binding: ListItemTitleSubtitleColorBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleSubtitleColorItem)
    }

    fun bindItem(item: ListItem.TitleSubtitleColorItem) {
        binding.root.setTitleMode(item.titleMode)

        // -1 marks a missing resource id for both title and subtitle; the other field then
        // supplies the text.
        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }

        binding.root.setSubtitleMode(item.subtitleMode)
        if (item.subtitleResId != -1) {
            binding.root.setSubtitle(item.subtitleResId)
        } else {
            binding.root.setSubtitle(item.subtitle)
        }

        binding.root.setColor(item.color)
    }
}
