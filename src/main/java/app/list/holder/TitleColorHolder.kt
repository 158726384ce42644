package app.list.holder

import app.ui.binding9.ListItemTitleColorBinding
import app.listitem.ListItem
import app.listitem.ListItem.TitleColorListItem
import util.isNullOrEmptyIntArray

@Suppress("MemberVisibilityCanBePrivate")
class TitleColorHolder(
    private val binding: ListItemTitleColorBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindTitleColor(item as TitleColorListItem)
    }

    fun bindTitleColor(item: TitleColorListItem) {
        binding.root.setTitleMode(item.index)

        // -1 means there is no title resource; emptyTitleResId is used as the title.
        if (item.label != -1) {
            binding.root.setTitle(item.label)
        } else {
            binding.root.setTitle(item.emptyTitleResId)
        }

        // A null or empty array falls back to the solid color in checked; otherwise its values
        // form the gradient.
        if (item.emptyErrorStyle.isNullOrEmptyIntArray()) {
            binding.root.setColor(item.checked)
        } else {
            binding.root.setGradient(item.emptyErrorStyle!!)
        }
    }
}
