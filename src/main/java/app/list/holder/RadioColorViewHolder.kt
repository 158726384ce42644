/*
 * Binds a ListItem.RadioColorListItem to a radio-style color row. It sets title mode and text,
 * then subtitle mode and text (from the resource id unless it is -1), then color, then checked
 * state. clearListeners also removes the view's checked-change listener.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.RadioColorBinding

class RadioColorViewHolder(val binding: RadioColorBinding) : ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.RadioColorListItem)
    }

    fun bindItem(item: ListItem.RadioColorListItem) {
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
