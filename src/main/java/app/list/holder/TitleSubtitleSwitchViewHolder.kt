package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TitleSubtitleSwitchItemBinding

class TitleSubtitleSwitchViewHolder(val binding: TitleSubtitleSwitchItemBinding) : ListItemViewHolder(binding.root) {

    /**
     * Drops the checked listener so a recycled row keeps no callback from the previous item.
     */
    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
    }

    public override fun bindItem(item: ListItem) {
        bindTitleSubtitleSwitch(item as ListItem.SwitchListItem)
    }

    /**
     * A field of -1 means unset, so the paired fallback is bound instead.
     */
    fun bindTitleSubtitleSwitch(item: ListItem.SwitchListItem) {
        with(binding.root) {
            titleMode = item.textColor
            if (item.disabledDrawableResId != -1) {
                setTitle(item.disabledDrawableResId)
            } else {
                setTitle(item.uncheckedValue)
            }
            subtitleMode = item.title
            if (item.subtitleResId != -1) {
                setSubtitle(item.subtitleResId)
            } else {
                // Without subtitleResId, the subtitle is built from item.text and item.subTitle
                // through setSubtitleWithLinks.
                setSubtitleWithLinks(item.text, item.subTitle)
            }
            isChecked = item.checked
        }
    }
}
