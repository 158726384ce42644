package app.list.holder

import app.ui.binding9.ListItemTitleColorBinding
import app.listitem.ListItem
import app.listitem.ListItem.TitleColorListItem
import app.util2.isNullOrEmptyIntArray

@Suppress("MemberVisibilityCanBePrivate")
class TitleColorHolder(
    private val binding: ListItemTitleColorBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindTitleColor(item as TitleColorListItem)
    }

    fun bindTitleColor(item: TitleColorListItem) {
        binding.root.setTitleMode(item.titleMode)

        // -1 means there is no title resource; title is used as the title.
        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }

        // A null or empty array falls back to the solid color in color; otherwise its values
        // form the gradient.
        if (item.gradient.isNullOrEmptyIntArray()) {
            binding.root.setColor(item.color)
        } else {
            binding.root.setGradient(item.gradient!!)
        }
    }
}
