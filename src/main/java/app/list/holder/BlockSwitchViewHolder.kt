/*
 * Binds a block-switch list item onto the root view of its binding, copying the title, subtitle,
 * label, label icon, start icon and switch state from the item on each bind. For each text or
 * icon, a resource id other than -1 takes precedence over the matching plain value. The check
 * listener comes from outside through setCheckListener, and clearListeners removes it together
 * with the click listener, so a recycled holder does not keep callbacks from its previous item.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockSwitchBinding
import app.util2.StringUtils
import cc.zenbefen.theme.material.ZenbefenSwitch

class BlockSwitchViewHolder(private val binding: ListItemBlockSwitchBinding) : ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnClickListener(null)
        // setCheckListener writes this same property, so nulling it here undoes whatever the
        // caller set.
        binding.root.onCheckedChangeListener = null
    }

    public override fun bindItem(item: ListItem) {
        bindBlockSwitch(item as ListItem.BlockSwitchListItem)
    }

    fun setCheckListener(listener: ZenbefenSwitch.OnCheckedChangeListener?) {
        binding.root.onCheckedChangeListener = listener
    }

    fun bindBlockSwitch(item: ListItem.BlockSwitchListItem) {
        with(binding.root) {
            // The title mode is set the same way in both branches; only the source of the title
            // differs.
            if (item.titleResId != -1) {
                setTitleMode(item.titleMode)
                setTitle(item.titleResId)
            } else {
                setTitleMode(item.titleMode)
                setTitle(item.title)
            }
            setSubtitleMode(item.subtitleMode)
            // The subtitle is only shown when the item has a title text
            if (!item.title.isNullOrEmpty()) {
                // This branch is reached only when item.title has text, so a title given only as
                // titleResId leaves the subtitle cleared even if subtitleResId is set.
                if (item.subtitleResId != -1) {
                    setSubtitle(item.subtitleResId)
                } else {
                    setSubtitle(item.subtitle)
                }
            } else {
                setSubtitle(null)
            }
            if (item.labelResId != -1) {
                setLabel(item.labelResId)
            } else {
                setLabel(item.label)
            }
            setLabelIconColor(item.labelIconColor)
            if (item.labelIconResId != -1) {
                setLabelIcon(resources.getString(item.labelIconResId))
            } else {
                // Only the label icon goes through StringUtils.unescapeHexChar; the start icon
                // below takes item.startIcon as it is.
                setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
            }
            setStartIconColor(item.startIconColor)
            // A set startIconResId is resolved as a string resource; otherwise startIcon is
            // used as the icon text directly.
            if (item.startIconResId != -1) {
                setStartIcon(resources.getString(item.startIconResId))
            } else {
                setStartIcon(item.startIcon)
            }
            // Checked and enabled states are written last, after all texts and icons are in place.
            setChecked(item.isChecked)
            setSwitchEnabled(item.isSwitchEnabled)
        }
    }
}
