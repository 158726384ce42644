/*
 * Binds a title, a numeric index and an end icon into the root view. A resource id of -1 falls
 * back to the matching plain field.
 */
package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.TitleIndexListItem
import app.ui.binding9.ListItemTitleIndexBinding

class TitleIndexViewHolder(private val binding: ListItemTitleIndexBinding) : ListItemViewHolder(binding.root) {

    fun bindIndex(item: TitleIndexListItem) {
        binding.root.setTitleMode(item.titleMode)

        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }

        binding.root.setIndex(item.index)

        binding.root.setEndIconColor(item.endIconColor)
        // A resource id is resolved to text with getString before it is passed on. The icon color
        // is set first.
        if (item.endIconResId != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.endIconResId))
        } else {
            binding.root.setEndIcon(item.endIcon)
        }
    }

    override fun bindItem(item: ListItem) {
        bindIndex(item as TitleIndexListItem)
    }
}
