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
            setTitleMode(item.titleMode)

            // -1 means no resource id, so label supplies the title.
            if (item.titleResId != -1) {
                setTitle(item.titleResId)
            } else {
                setTitle(item.title)
            }

            setSubtitleMode(item.subtitleMode)

            if (item.subtitleResId != -1) {
                setSubtitle(item.subtitleResId)
            } else {
                setSubtitle(item.subtitle)
            }

            isChecked = item.isChecked
        }
    }
}
