package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.MultiToggleListItem
import app.ui.binding9.MultiToggleLayoutBinding
import app.util2.StringUtils

class MultiToggleItemHolder(val binding: MultiToggleLayoutBinding) :
    ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        // The button listener is removed from the view directly; this holder keeps no field for
        // it.
        binding.root.setOnButtonCheckedListener(null)
    }

    override fun bindItem(item: ListItem) {
        item as MultiToggleListItem
        bindMultiToggle(item)
    }

    fun bindMultiToggle(item: MultiToggleListItem) {
        if (item.labelResId != -1) {
            binding.root.setLabel(item.labelResId)
        } else {
            binding.root.setLabel(item.label)
        }
        binding.root.setLabelIconColor(item.labelIconColor)
        // A labelIconResId other than -1 is read as a string resource for the icon; otherwise
        // label is passed through StringUtils.unescapeHexChar.
        if (item.labelIconResId != -1) {
            binding.root.setLabelIcon(binding.root.resources.getString(item.labelIconResId))
        } else {
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        binding.root.setSubtitleMode(item.subtitleMode)
        // A -1 in subtitleResId means unset, so the subtitle comes from subtitle.
        if (item.subtitleResId != -1) {
            binding.root.setSubtitle(item.subtitleResId)
        } else {
            binding.root.setSubtitle(item.subtitle)
        }

        val stringItems = item.titles
        val checkedPosition = item.ids
        val buttonIds = item.iconIds

        // String items take precedence over button ids; both must match the value count
        if (checkedPosition != null && stringItems != null && checkedPosition.size == stringItems.size) {
            binding.root.setStringItems(stringItems, checkedPosition)
            binding.root.setSelection(item.selection)
        } else if (checkedPosition != null && buttonIds != null && checkedPosition.size == buttonIds.size) {
            binding.root.setItems(buttonIds, checkedPosition)
            binding.root.setSelection(item.selection)
        } else {
            binding.root.clearSelection()
        }
    }
}
