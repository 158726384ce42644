package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.RadioColorBinding

class RadioColorViewHolder(val binding: RadioColorBinding) : ListItemViewHolder(binding.root) {

    /**
     * Dropping the checked-change listener stops a recycled row from passing its next isChecked
     * update to the previous item's handler.
     */
    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.RadioColorListItem)
    }

    fun bindItem(item: ListItem.RadioColorListItem) {
        val view = binding.root
        view.titleMode = item.labelIconColor
        // -1 means no resource id; the plain value is used instead.
        if (item.labelIconResId != -1) {
            view.setTitle(item.labelIconResId)
        } else {
            view.setTitle(item.labelIcon)
        }

        view.subtitleMode = item.index
        if (item.label != -1) {
            view.setSubtitle(item.label)
        } else {
            view.setSubtitle(item.emptyTitleResId)
        }
        binding.root.setColor(item.emptyErrorStyle)

        view.isChecked = item.checked
    }
}
