/*
 * Binds an item with a title, a subtitle and a state text onto the root view, setting each part's
 * mode before its text. For each of the three, a resource id other than -1 takes precedence over
 * the plain value. No listeners are added, so the base clearListeners is kept.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TitleSubtitleStateItemBinding

class TitleSubtitleStateViewHolder(private val binding: TitleSubtitleStateItemBinding) :
    ListItemViewHolder(binding.rootView) {

    public override fun bindItem(item: ListItem) {
        bindTitleSubtitleState(item as ListItem.TitleSubtitleStateListItem)
    }

    fun bindTitleSubtitleState(item: ListItem.TitleSubtitleStateListItem) {
        with(binding.rootView) {
            setTitleMode(item.titleMode)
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
            // The state follows the same order as the title and subtitle: first the mode, then the
            // resource or the text.
            setStateMode(item.stateMode)
            if (item.stateResId != -1) {
                setState(item.stateResId)
            } else {
                setState(item.state)
            }
        }
    }
}
