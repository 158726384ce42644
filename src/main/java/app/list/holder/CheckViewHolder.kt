package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemCheckBinding

class CheckViewHolder(val binding: ListItemCheckBinding) : ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
    }

    public override fun bindItem(item: ListItem) {
        bindCheck(item as ListItem.CheckItem)
    }

    /**
     * Title, subtitle and end icon each use the first field unless it is -1, in which case the
     * fallback is used.
     */
    fun bindCheck(item: ListItem.CheckItem) {
        with(binding.root) {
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
            setEndIconColor(item.endIconColor)
            if (item.endIconResId != -1) {
                // A set endIconResId is resolved as a string resource; otherwise endIcon is
                // used as the icon text.
                setEndIcon(resources.getString(item.endIconResId))
            } else {
                setEndIcon(item.endIcon)
            }
            isChecked = item.isChecked
            // titleLeftOffset is passed as start padding, and customCheckButtonResId as the custom check button resource.
            setStartPadding(item.titleLeftOffset)
            setCustomCheckButtonResId(item.customCheckButtonResId)
        }
    }
}
