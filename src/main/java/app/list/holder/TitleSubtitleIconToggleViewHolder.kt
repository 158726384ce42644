/*
 * Binds a row with a title, a subtitle and icon toggle buttons. Callers attach the checked
 * listener to binding.root, and clearListeners removes it.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemTitleSubtitleIconToggleBinding

class TitleSubtitleIconToggleViewHolder(
    val binding: ListItemTitleSubtitleIconToggleBinding
) : ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        binding.root.onButtonCheckedListener = null
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleSubtitleIconToggleListItem)
    }

    fun bindItem(item: ListItem.TitleSubtitleIconToggleListItem) {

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

        val iconIds = item.iconIds
        val textIds = item.ids
        // Null arrays or arrays of different lengths lead to empty button arrays. btnSelectedId is
        // still passed in that case, while the label version of this row calls clearSelection
        // instead.
        if (iconIds == null || textIds == null || textIds.size != iconIds.size) {
            binding.root.setButtons(IntArray(0), IntArray(0), item.btnSelectedId)
        } else {
            binding.root.setButtons(iconIds, textIds, item.btnSelectedId)
        }
    }
}
