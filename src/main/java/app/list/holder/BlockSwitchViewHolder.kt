package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockSwitchBinding
import app.util2.StringUtils
import cc.zenbefen.theme.material.ZenbefenSwitch

class BlockSwitchViewHolder(private val binding: ListItemBlockSwitchBinding) : ListItemViewHolder(binding.root) {

    /**
     * Both the click and the checked listener are removed, so a recycled row cannot report to the
     * previous item's callbacks.
     */
    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnClickListener(null)
        binding.root.setOnCheckedChangeListener(null)
    }

    public override fun bindItem(item: ListItem) {
        bindBlockSwitch(item as ListItem.BlockSwitchListItem)
    }

    /**
     * Passing null removes the listener, as clearListeners does on recycle.
     */
    fun setCheckListener(listener: ZenbefenSwitch.OnCheckedChangeListener?) {
        binding.root.setOnCheckedChangeListener(listener)
    }

    fun bindBlockSwitch(item: ListItem.BlockSwitchListItem) {
        with(binding.root) {
            if (item.subtitleResId != -1) {
                titleMode = item.titleMode
                setTitle(item.subtitleResId)
            } else {
                titleMode = item.titleMode
                setTitle(item.title)
            }
            subtitleMode = item.state
            // The subtitle is only shown when the item has a title text
            if (!item.title.isNullOrEmpty()) {
                if (item.title2 != -1) {
                    setSubtitle(item.title2)
                } else {
                    setSubtitle(item.stateLabel)
                }
            } else {
                // Clears any subtitle left on the recycled view by a previously bound item.
                setSubtitle(null)
            }
            if (item.subTitle != -1) {
                setLabel(item.subTitle)
            } else {
                setLabel(item.label)
            }
            labelIconColor = item.textColor
            // A labelIconResId other than -1 is resolved as a string resource. Otherwise the
            // item's text goes through StringUtils.unescapeHexChar before use.
            if (item.labelIconResId != -1) {
                labelIcon = resources.getString(item.labelIconResId)
            } else {
                labelIcon = StringUtils.unescapeHexChar(item.labelIcon)
            }
            startIconColor = item.scrollView
            // A set listIndex is resolved as a string resource; otherwise state_label_color is
            // used as the icon text directly.
            if (item.listIndex != -1) {
                startIcon = resources.getString(item.listIndex)
            } else {
                startIcon = item.state_label_color
            }
            isChecked = item.checked
            isSwitchEnabled = item.state_icon
        }
    }
}
