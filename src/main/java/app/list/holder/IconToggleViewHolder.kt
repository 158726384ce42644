/*
 * Binds a row with a label, a subtitle and a group of icon toggle buttons. Callers set the checked
 * listener directly on binding.root, which is why binding is public. clearListeners removes that
 * listener.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.IconToggleItemBinding

class IconToggleViewHolder(
    val binding: IconToggleItemBinding
) : ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        // The button-checked listener lives on the view, not in a field here, so it is cleared on
        // the view itself.
        binding.root.onButtonCheckedListener = null
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.ToggleListItem)
    }

    fun bindItem(item: ListItem.ToggleListItem) {

        if (item.labelResId != -1) {
            binding.root.setLabel(item.labelResId)
        } else {
            binding.root.setLabel(item.label)
        }

        binding.root.setSubtitleMode(item.subtitleMode)
        if (item.subtitleResId != -1) {
            binding.root.setSubtitle(item.subtitleResId)
        } else {
            binding.root.setSubtitle(item.subtitle)
        }

        val iconIds = item.iconIds
        val textIds = item.ids
        // Items are set only when both arrays exist and have the same length. For example, 3 icons
        // with 2 ids leads to clearSelection and no setItems call.
        if (textIds == null || iconIds == null || iconIds.size != textIds.size) {
            binding.root.clearSelection()
        } else {
            binding.root.setItems(iconIds, textIds, item.selectedId)
        }
    }
}
