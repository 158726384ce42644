/*
 * Binds a TitleSubtitleValueListItem: title and subtitle with their modes, each from a resource
 * id, or from literal text when that id is -1.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TitleSubtitleValueItemBinding

class TitleSubtitleValueViewHolder(private val binding: TitleSubtitleValueItemBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindTitleSubtitleValue(item as ListItem.TitleSubtitleValueListItem)
    }

    fun bindTitleSubtitleValue(item: ListItem.TitleSubtitleValueListItem) {
        binding.root.setTitleMode(item.titleMode)
        // -1 marks a missing resource id: the title falls back to title and the subtitle to
        // checked.
        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }
        binding.root.setSubtitleMode(item.subtitleMode)
        // With subtitleResId of -1 the text comes from item.subtitle.
        if (item.subtitleResId != -1) {
            binding.root.setSubtitle(item.subtitleResId)
        } else {
            binding.root.setSubtitle(item.subtitle)
        }

        // The value slot is filled from item.hint, so the hint text appears as the row's value.
        binding.root.setValue(item.hint)
    }
}
