/*
 * Binds a row with a title, a subtitle and an icon. Title and subtitle come from their resource
 * ids unless the id is -1, with each mode set before the text. The icon is passed as it is.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemTitleSubtitleIconBinding

class TitleSubtitleIconViewHolder(
    private val binding: ListItemTitleSubtitleIconBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleSubtitleIconItem)
    }

    fun bindItem(item: ListItem.TitleSubtitleIconItem) {
        binding.root.setTitleMode(item.titleMode)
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
        binding.root.setIcon(item.icon)
    }
}
