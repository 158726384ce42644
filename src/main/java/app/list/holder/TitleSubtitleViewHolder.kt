/*
 * Binds a row with a title, a subtitle and an end icon. Each is taken from a resource when its id
 * is not -1 and from the plain field otherwise.
 */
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
        binding.root.setTitleMode(item.titleMode)
        if (item.titleResId != -1) {
            // The title mode is applied on both branches as well as before the check, so it is
            // always set before setTitle.
            binding.root.setTitleMode(item.titleMode)
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitleMode(item.titleMode)
            binding.root.setTitle(item.title)
        }
        binding.root.setSubtitleMode(item.subtitleMode)
        if (item.subtitleResId != -1) {
            binding.root.setSubtitle(item.subtitleResId)
        } else {
            binding.root.setSubtitle(item.subtitle)
        }
        binding.root.setEndIconColor(item.endIconColor)
        // An end icon resource is resolved to a string before it goes to the view. The fallback
        // endIcon is passed as it is.
        if (item.endIconResId != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.endIconResId))
        } else {
            binding.root.setEndIcon(item.endIcon)
        }
    }
}
