package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockIconStateBinding
import app.util2.StringUtils

class BlockIconStateViewHolder(
    private val binding: ListItemBlockIconStateBinding
) : ListItemViewHolder(binding.root) {

    /**
     * The cast throws ClassCastException for any other ListItem type.
     */
    override fun bindItem(item: ListItem) {
        bindBlockIconState(item as ListItem.BlockIconStateListItem)
    }

    fun bindBlockIconState(item: ListItem.BlockIconStateListItem) {
        if (item.subtitleResId != -1) {
            binding.root.setTitleMode(item.subtitleMode)
            binding.root.setTitle(item.subtitleResId)
        } else {
            binding.root.setTitleMode(item.subtitleMode)
            binding.root.title(item.subtitle, item.labelIconColor, item.labelIconResId)
        }
        // The subtitle depends on item.subtitle, the same text passed to title(); if it is null or
        // empty the subtitle is cleared.
        if (item.subtitle?.isNotEmpty() == true) {
            binding.root.setSubtitleMode(item.stateMode)
            if (item.stateResId != -1) {
                binding.root.setSubtitle(item.stateResId)
            } else {
                binding.root.subtitle(item.state, item.labelIconColor, item.labelIconResId)
            }
        } else {
            binding.root.setSubtitle(null)
        }
        if (item.labelIcon != -1) {
            binding.root.setLabel(item.labelIcon)
        } else {
            binding.root.setLabel(item.emptyErrorStyle)
        }
        binding.root.setLabelIconColor(item.index)
        // Without a label resource id, emptyTitleResId goes through StringUtils.unescapeHexChar to
        // give the label icon.
        if (item.label != -1) {
            binding.root.setLabelIcon(binding.root.resources.getString(item.label))
        } else {
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.emptyTitleResId))
        }
        binding.root.setStartIcon(item.iconResId)
        binding.root.setStateMode(item.linkify)
        // -1 means no resource id, so labelResId supplies the state.
        if (item.linksClickable != -1) {
            binding.root.setState(item.linksClickable)
        } else {
            binding.root.setState(item.labelResId)
        }
    }
}
