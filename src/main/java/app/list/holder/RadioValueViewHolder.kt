/*
 * Binds a RadioValueListItem to a radio row with title, subtitle, end icon, value and checked
 * state. Each text or icon comes from its resource id, unless that id is -1; then the item's
 * literal field is used.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.RadioValueItemBinding

class RadioValueViewHolder(val binding: RadioValueItemBinding) : ListItemViewHolder(binding.root) {
    /**
     * Adds removal of the root's checked-change listener to the base click-listener cleanup.
     */
    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindRadioValue(item as ListItem.RadioValueListItem)
    }

    fun bindRadioValue(item: ListItem.RadioValueListItem) {
        val r = binding.root
        r.setTitleMode(item.titleMode)
        if (item.titleResId != -1) {
            r.setTitle(item.titleResId)
        } else {
            r.setTitle(item.title)
        }

        r.setSubtitleMode(item.subtitleMode)
        if (item.subtitleResId != -1) {
            r.setSubtitle(item.subtitleResId)
        } else {
            r.setSubtitle(item.subtitle)
        }

        r.setEndIconColor(item.endIconColor)
        if (item.endIconResId != -1) {
            // The end icon resource is read as a string, not as a drawable.
            r.setEndIcon(r.resources.getString(item.endIconResId))
        } else {
            r.setEndIcon(item.endIcon)
        }
        r.setValue(item.value)
        r.setChecked(item.isChecked)
    }
}
