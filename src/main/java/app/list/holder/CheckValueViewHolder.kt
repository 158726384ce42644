/*
 * Binds a ValueCheckListItem onto the root check-value view. The title, subtitle and end icon each
 * come from a resource id, unless that id is -1; in that case the item's literal field is used.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemCheckValueBinding

class CheckValueViewHolder(val binding: ListItemCheckValueBinding) : ListItemViewHolder(binding.root) {
    /**
     * Also drops the root's checked-change listener, on top of the base click and long-click
     * listeners.
     */
    override fun clearListeners() {
        super.clearListeners()
        binding.root.onCheckedChangeListener = null
    }

    override fun bindItem(item: ListItem) {
        // The cast throws ClassCastException if the item is any other ListItem subtype.
        bindCheckValue(item as ListItem.ValueCheckListItem)
    }

    fun bindCheckValue(item: ListItem.ValueCheckListItem) {
        binding.root.setTitleMode(item.titleMode)
        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }

        binding.root.setSubtitleMode(item.subtitleMode)
        if (item.subtitleResId != -1) {
            binding.root.setSubtitle(item.subtitleResId)
        } else {
            binding.root.setSubtitle(item.subtitle)
        }

        binding.root.setEndIconColor(item.endIconColor)
        if (item.endIconResId != -1) {
            // The end icon resource is read as a string with getString, not as a drawable.
            binding.root.setEndIcon(binding.root.resources.getString(item.endIconResId))
        } else {
            binding.root.setEndIcon(item.endIcon)
        }
        // Value and isChecked state are applied last, after the labels are filled.
        binding.root.setValue(item.value)
        binding.root.setChecked(item.isChecked)
    }
}
