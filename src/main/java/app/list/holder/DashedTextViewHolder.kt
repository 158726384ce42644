package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.DashedTextItemBinding

class DashedTextViewHolder(private val binding: DashedTextItemBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.DashedTextListItem)
    }

    fun bindItem(item: ListItem.DashedTextListItem) {
        // Both branches set the same mode; -1 only switches the text source from linkify to
        // labelIconResId.
        if (item.linkify != -1) {
            binding.root.setMode(item.labelResId)
            binding.root.setText(item.linkify)
        } else {
            binding.root.setMode(item.labelResId)
            binding.root.setText(item.labelIconResId)
        }

        binding.root.startIconColor = item.label
        if (item.labelIcon != -1) {
            // Icon resource ids are resolved to strings here; -1 falls back to the string held in
            // index.
            binding.root.startIcon = binding.root.resources.getString(item.labelIcon)
        } else {
            binding.root.startIcon = item.index
        }

        binding.root.endIconColor = item.emptyErrorStyle
        // Same -1 rule for the end icon, falling back to checked.
        if (item.emptyTitleResId != -1) {
            binding.root.endIcon = binding.root.resources.getString(item.emptyTitleResId)
        } else {
            binding.root.endIcon = item.checked
        }

        binding.root.strokeColor = item.labelIconColor
    }
}
