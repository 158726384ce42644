/*
 * Binds an IndexedRadioListItem to a radio row. It sets the index, then the title and subtitle,
 * each from a resource id or from literal text when that id is -1, and finally the checked state.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemIndexedRadioBinding

class IndexedRadioViewHolder(val binding: ListItemIndexedRadioBinding) : ListItemViewHolder(binding.root) {

    /**
     * Removes the root's checked-change listener in addition to the base click listeners.
     */
    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindRadio(item as ListItem.IndexedRadioListItem)
    }

    fun bindRadio(item: ListItem.IndexedRadioListItem) {
        val r = binding.root
        r.setIndex(item.index)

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
        r.setChecked(item.isChecked)
    }
}
