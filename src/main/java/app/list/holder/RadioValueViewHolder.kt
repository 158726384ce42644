package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.RadioValueItemBinding

class RadioValueViewHolder(val binding: RadioValueItemBinding) : ListItemViewHolder(binding.root) {
    override fun clearListeners() {
        super.clearListeners()
        // Dropping the check listener stops a recycled row from reporting to its former item's
        // handler.
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindRadioValue(item as ListItem.RadioValueListItem)
    }

    fun bindRadioValue(item: ListItem.RadioValueListItem) {
        val r = binding.root
        r.setTitleMode(item.labelResId)
        // For title, subtitle and end icon, -1 marks a missing resource id and selects the
        // fallback field.
        if (item.linkify != -1) {
            r.setTitle(item.linkify)
        } else {
            r.setTitle(item.labelIconResId)
        }

        r.setSubtitleMode(item.labelIcon)
        if (item.labelIconColor != -1) {
            r.setSubtitle(item.labelIconColor)
        } else {
            r.setSubtitle(item.label)
        }

        r.setEndIconColor(item.emptyTitleResId)
        if (item.index != -1) {
            r.setEndIcon(r.resources.getString(item.index))
        } else {
            r.setEndIcon(item.emptyErrorStyle)
        }
        r.setValue(item.linksClickable)
        // The checked state is applied last, after the labels are filled.
        r.setChecked(item.checked)
    }
}
