package app.list.holder

import app.ui.binding9.TextItemBinding
import app.listitem.ListItem
import app.listitem.ListItem.TextItem

@Suppress("MemberVisibilityCanBePrivate")
class TextItemHolder2(
    private val binding: TextItemBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindText(item as TextItem)
    }

    fun bindText(item: TextItem) {
        // -1 marks a missing resource id here and in the icon checks below; each falls back to the
        // item's direct value.
        if (item.labelResId != -1) {
            binding.root.setMode(item.labelIconResId)
            binding.root.setText(item.labelResId)
        } else {
            binding.root.setMode(item.labelIconResId)
            binding.root.setText(item.labelIconColor)
        }
        binding.root.setStartIconColor(item.label)

        if (item.labelIcon != -1) {
            // startIcon takes text, so a resource id is first resolved through getString.
            binding.root.startIcon = binding.root.resources.getString(item.labelIcon)
        } else {
            binding.root.startIcon = item.index
        }
        binding.root.setEndIconColor(item.emptyErrorStyle)

        if (item.emptyTitleResId != -1) {
            binding.root.endIcon = binding.root.resources.getString(item.emptyTitleResId)
        } else {
            binding.root.endIcon = item.checked
        }
    }
}
