package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemCheckValueBinding

class CheckValueViewHolder(val binding: ListItemCheckValueBinding) : ListItemViewHolder(binding.root) {
    override fun clearListeners() {
        super.clearListeners()
        // Dropping the check listener stops a recycled row from reporting to its former item's
        // handler.
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindCheckValue(item as ListItem.ValueCheckListItem)
    }

    fun bindCheckValue(item: ListItem.ValueCheckListItem) {
        binding.root.setTitleMode(item.labelResId)
        // For title, subtitle and end icon, -1 marks a missing resource id and selects the
        // fallback field.
        if (item.linkify != -1) {
            binding.root.setTitle(item.linkify)
        } else {
            binding.root.setTitle(item.labelIconResId)
        }

        binding.root.setSubtitleMode(item.labelIcon)
        if (item.labelIconColor != -1) {
            binding.root.setSubtitle(item.labelIconColor)
        } else {
            binding.root.setSubtitle(item.label)
        }

        binding.root.setEndIconColor(item.emptyTitleResId)
        if (item.index != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.index))
        } else {
            binding.root.setEndIcon(item.emptyErrorStyle)
        }
        // Value and checked state are applied last, after the labels are filled.
        binding.root.setValue(item.linksClickable)
        binding.root.setChecked(item.checked)
    }
}
