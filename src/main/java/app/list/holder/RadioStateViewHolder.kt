package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.RadioStateBinding

class RadioStateViewHolder(
    val binding: RadioStateBinding
) : ListItemViewHolder(binding.root) {

    /**
     * Removes the checked-change listener so one attached for a previous item is not kept when
     * this view is reused.
     */
    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindRadioState(item as ListItem.RadioStateListItem)
    }

    fun bindRadioState(item: ListItem.RadioStateListItem) {
        binding.root.apply {
            setTitleMode(item.labelResId)
            // -1 means no resource id, so labelIconResId supplies the title instead.
            if (item.linkify != -1) {
                setTitle(item.linkify)
            } else {
                setTitle(item.labelIconResId)
            }

            setSubtitleMode(item.labelIcon)

            if (item.labelIconColor != -1) {
                setSubtitle(item.labelIconColor)
            } else {
                setSubtitle(item.label)
            }

            binding.root.setStateMode(item.emptyTitleResId)

            if (item.index != -1) {
                binding.root.setState(item.index)
            } else {
                binding.root.setState(item.emptyErrorStyle)
            }

            isChecked = item.checked
        }
    }
}
