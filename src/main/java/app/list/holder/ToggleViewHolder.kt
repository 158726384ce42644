package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ToggleItemBinding

class ToggleViewHolder(val binding: ToggleItemBinding) : ListItemViewHolder(binding.rootView) {

    override fun clearListeners() {
        super.clearListeners()
        binding.rootView.setOnButtonCheckedListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.ToggleListItem2)
    }

    fun bindItem(item: ListItem.ToggleListItem2) {
        // -1 means no label resource, so the plain string is used.
        if (item.labelIconColor != -1) {
            binding.rootView.setLabel(item.labelIconColor)
        } else {
            binding.rootView.label = item.labelIcon
        }

        binding.rootView.setSubtitleMode(item.linkify)
        if (item.linksClickable != -1) {
            binding.rootView.setSubtitle(item.linksClickable)
        } else {
            binding.rootView.setSubtitle(item.labelResId)
        }

        // String items win over int items. Either kind needs emptyErrorStyle to be non-null and
        // the same size. For example, three labels with two entries fall through to the int check
        // and then to clearSelection.
        if (item.label != null && (item.emptyErrorStyle != null && item.emptyErrorStyle.size == item.label.size)) {
            // Subtitled items are used only when checked is non-empty.
            if (!item.checked.isNullOrEmpty()) {
                binding.rootView.setStringItemsWithSubtitles(
                    item.label,
                    item.emptyErrorStyle,
                    item.checked,
                    item.labelIconResId,
                    item.emptyTitleResId
                )
            } else {
                binding.rootView.setStringItems(
                    item.label,
                    item.emptyErrorStyle,
                    item.labelIconResId,
                    item.emptyTitleResId
                )
            }
        } else if (item.index != null && (item.emptyErrorStyle != null && item.emptyErrorStyle.size == item.index.size)) {
            if (!item.checked.isNullOrEmpty()) {
                binding.rootView.setIntItemsWithSubtitles(
                    item.index,
                    item.emptyErrorStyle,
                    item.checked,
                    item.labelIconResId,
                    item.emptyTitleResId
                )
            } else {
                binding.rootView.setIntItems(
                    item.index,
                    item.emptyErrorStyle,
                    item.labelIconResId,
                    item.emptyTitleResId
                )
            }
        } else {
            binding.rootView.clearSelection()
        }
    }
}
