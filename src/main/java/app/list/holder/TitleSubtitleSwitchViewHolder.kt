/*
 * Binds a switch item with a title, a subtitle and a checked state onto the root view. A subtitle
 * given as text goes through setSubtitleWithLinks with item.linkify, while a subtitle resource id
 * goes through setSubtitle without it. clearListeners removes the root's check listener, so a
 * recycled holder does not keep a listener from an earlier bind.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TitleSubtitleSwitchItemBinding

class TitleSubtitleSwitchViewHolder(val binding: TitleSubtitleSwitchItemBinding) : ListItemViewHolder(binding.rootView) {

    override fun clearListeners() {
        super.clearListeners()
        binding.rootView.setOnCheckedChangeListener(null)
    }

    public override fun bindItem(item: ListItem) {
        bindTitleSubtitleSwitch(item as ListItem.SwitchListItem)
    }

    fun bindTitleSubtitleSwitch(item: ListItem.SwitchListItem) {
        with(binding.rootView) {
            setTitleMode(item.titleMode)
            // The title mode is set before either title source is applied.
            if (item.titleResId != -1) {
                setTitle(item.titleResId)
            } else {
                setTitle(item.title)
            }
            setSubtitleMode(item.subtitleMode)
            if (item.subtitleResId != -1) {
                setSubtitle(item.subtitleResId)
            } else {
                // Without subtitleResId, the subtitle is built from item.subtitle and item.linkify
                // through setSubtitleWithLinks.
                setSubtitleWithLinks(item.subtitle, item.linkify)
            }
            // The checked state is set last, after both texts.
            isChecked = item.isChecked
        }
    }
}
