/*
 * Binds a ListItem.DashedTextListItem to a dashed-text view in this order: text, start icon, end
 * icon, then stroke color. Each part uses its resource id unless the id is -1, in which case it
 * falls back to the item's plain value. Icons given by id are turned into strings through the
 * view's resources before they are set.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.DashedTextItemBinding

class DashedTextViewHolder(private val binding: DashedTextItemBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.DashedTextListItem)
    }

    fun bindItem(item: ListItem.DashedTextListItem) {
        // Both branches set the same mode; -1 only switches the text source from textResId to
        // text.
        if (item.textResId != -1) {
            binding.root.setMode(item.textMode)
            binding.root.setText(item.textResId)
        } else {
            binding.root.setMode(item.textMode)
            binding.root.setText(item.text)
        }

        // The icon color is applied before the icon source is chosen, so it is set whichever
        // source wins.
        binding.root.setStartIconColor(item.startIconColor)
        if (item.startIconResId != -1) {
            binding.root.setStartIcon(binding.root.resources.getString(item.startIconResId))
        } else {
            binding.root.setStartIcon(item.startIcon)
        }

        binding.root.setEndIconColor(item.endIconColor)
        // Same -1 rule for the end icon, falling back to endIcon.
        if (item.endIconResId != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.endIconResId))
        } else {
            binding.root.setEndIcon(item.endIcon)
        }

        binding.root.setStrokeColor(item.strokeColor)
    }
}
