package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.RadioBinding

class RadioViewHolder(
    val binding: RadioBinding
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
        bindRadio(item as ListItem.RadioListItem)
    }

    fun bindRadio(item: ListItem.RadioListItem) {
        binding.root.apply {
            setTitleMode(item.labelIcon)

            // -1 means no resource id, so label supplies the title.
            if (item.labelIconColor != -1) {
                setTitle(item.labelIconColor)
            } else {
                setTitle(item.label)
            }

            setSubtitleMode(item.emptyTitleResId)

            if (item.index != -1) {
                setSubtitle(item.index)
            } else {
                setSubtitle(item.emptyErrorStyle)
            }

            isChecked = item.checked
        }
    }
}
