/*
 * Binds a title, its style mode and a count into the root view; bindItem casts to
 * TitleCountListItem, so other item types throw.
 */
package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.TitleCountListItem
import app.ui.binding9.ListItemTitleCountBinding

class TitleCountViewHolder(private val binding: ListItemTitleCountBinding) : ListItemViewHolder(binding.root) {

    fun bindTitleCount(item: TitleCountListItem) {
        binding.root.setTitleMode(item.titleMode)
        binding.root.setTitle(item.title)
        binding.root.setCount(item.count)
    }

    override fun bindItem(item: ListItem) {
        bindTitleCount(item as TitleCountListItem)
    }
}
