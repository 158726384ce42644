/*
 * Binds a text-style row from a TextStyleListItem, setting the title mode, the title and the style
 * value on the binding's rootView.
 */
package app.list.holder

import app.ui.binding9.ListItemTextStyleBinding
import app.listitem.ListItem
import app.listitem.ListItem.TextStyleListItem

@Suppress("MemberVisibilityCanBePrivate")
class TextStyleItemHolder(
    private val binding: ListItemTextStyleBinding
) : ListItemViewHolder(binding.rootView) {

    override fun bindItem(item: ListItem) {
        bindText(item as TextStyleListItem)
    }

    fun bindText(item: TextStyleListItem) {
        binding.rootView.setTitleMode(item.titleMode)
        // A title resource of -1 means there is none, so the title falls back to item.title.
        if (item.titleResId != -1) {
            binding.rootView.setTitle(item.titleResId)
        } else {
            binding.rootView.setTitle(item.title)
        }
        // A null textStyle skips setValue, so the view keeps whatever value it already had.
        item.textStyle?.let { binding.rootView.setValue(it) }
    }
}
