package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemColorRampBinding
import app.util2.isNullOrEmptyIntArray

class ColorRampViewHolder(private val binding: ListItemColorRampBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.ColorRampListItem)
    }

    fun bindItem(item: ListItem.ColorRampListItem) {
        binding.root.setTitleMode(item.titleMode)
        // -1 means no label resource, so title supplies the title.
        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }

        // A gradient needs at least two colors; otherwise a single color is shown
        if (!item.gradient.isNullOrEmptyIntArray() && item.gradient!!.size >= 2) {
            binding.root.setGradient(item.gradient)
        } else {
            // checked holds the single fallback color, used when the array is null, empty or has
            // one entry.
            binding.root.setColor(item.color)
        }
    }
}
