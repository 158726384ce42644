package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemCheckColorBinding

/**
 * Clearing the checked-change listener first means setting isChecked on the next bind cannot
 * notify a listener left from the previous item.
 */
class CheckColorViewHolder(val binding: ListItemCheckColorBinding) : ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.ColorCheckListItem)
    }

    fun bindItem(item: ListItem.ColorCheckListItem) {
        val view = binding.root
        view.titleMode = item.labelIconColor
        // -1 means no resource id, so the plain value is used.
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
