/*
 * Fills a checkable color row from a ListItem.ColorCheckListItem. The title and the subtitle each
 * get their mode first, then their text from the resource id, or from the plain string when the id
 * is -1. The color and the checked state are set after that. clearListeners also detaches the
 * root's checked-change listener.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemCheckColorBinding

class CheckColorViewHolder(val binding: ListItemCheckColorBinding) : ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        binding.root.onCheckedChangeListener = null
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.ColorCheckListItem)
    }

    fun bindItem(item: ListItem.ColorCheckListItem) {
        val view = binding.root
        view.setTitleMode(item.titleMode)
        if (item.titleResId != -1) {
            view.setTitle(item.titleResId)
        } else {
            view.setTitle(item.title)
        }
        view.setSubtitleMode(item.subtitleMode)
        if (item.subtitleResId != -1) {
            view.setSubtitle(item.subtitleResId)
        } else {
            view.setSubtitle(item.subtitle)
        }
        binding.root.setColor(item.color)
        view.isChecked = item.isChecked
    }
}
