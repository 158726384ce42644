package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TitleSubtitleStateItemBinding

/**
 * For title, subtitle and state alike, the first field is used unless it is -1; otherwise the
 * fallback field is bound.
 */
class TitleSubtitleStateViewHolder(private val binding: TitleSubtitleStateItemBinding) :
    ListItemViewHolder(binding.root) {

    /**
     * Throws ClassCastException if any other ListItem subtype is routed to this holder.
     */
    public override fun bindItem(item: ListItem) {
        bindTitleSubtitleState(item as ListItem.TitleSubtitleStateListItem)
    }

    fun bindTitleSubtitleState(item: ListItem.TitleSubtitleStateListItem) {
        with(binding.root) {
            titleMode = item.subTitleAction
            if (item.subTitle2 != -1) {
                setTitle(item.subTitle2)
            } else {
                setTitle(item.titleText)
            }
            subtitleMode = item.title
            if (item.subTitleValue != -1) {
                setSubtitle(item.subTitleValue)
            } else {
                setSubtitle(item.listIndex)
            }
            stateMode = item.state_icon_color
            if (item.titleState != -1) {
                setState(item.titleState)
            } else {
                setState(item.state)
            }
        }
    }
}
