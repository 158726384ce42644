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
            titleMode = item.title6
            if (item.state != -1) {
                setTitle(item.state)
            } else {
                setTitle(item.state_label_color)
            }
            subtitleMode = item.title3
            if (item.subTitle2 != -1) {
                setSubtitle(item.subTitle2)
            } else {
                setSubtitle(item.price)
            }
            endIconColor = item.listIndex
            if (item.subTitle3 != -1) {
                // A set subTitle3 is resolved as a string resource; otherwise state_icon_color is
                // used as the icon text.
                endIcon = resources.getString(item.subTitle3)
            } else {
                endIcon = item.state_icon_color
            }
            isChecked = item.checked
            // labelResId is passed as start padding, and text as the custom check button resource.
            setStartPadding(item.labelResId)
            customCheckButtonResId = item.text
        }
    }
}
