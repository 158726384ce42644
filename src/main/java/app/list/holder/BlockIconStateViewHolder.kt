package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockIconStateBinding
import app.util2.StringUtils

class BlockIconStateViewHolder(
    private val binding: ListItemBlockIconStateBinding
) : ListItemViewHolder(binding.rootView) {

    /**
     * The cast throws ClassCastException for any other ListItem type.
     */
    override fun bindItem(item: ListItem) {
        bindBlockIconState(item as ListItem.BlockIconStateListItem)
    }

    fun bindBlockIconState(item: ListItem.BlockIconStateListItem) {
        if (item.titleResId != -1) {
            binding.rootView.setTitleMode(item.titleMode)
            binding.rootView.setTitle(item.titleResId)
        } else {
            binding.rootView.setTitleMode(item.titleMode)
            binding.rootView.setTitleText(item.title, item.linkify, item.linksClickable)
        }
        // The subtitle depends on item.title, the same text passed to title(); if it is null or
        // empty the subtitle is cleared.
        if (item.title?.isNotEmpty() == true) {
            binding.rootView.setSubtitleMode(item.subtitleMode)
            if (item.subtitleResId != -1) {
                binding.rootView.setSubtitle(item.subtitleResId)
            } else {
                binding.rootView.setSubtitleText(item.subtitle, item.linkify, item.linksClickable)
            }
        } else {
            binding.rootView.setSubtitle(null)
        }
        if (item.labelResId != -1) {
            binding.rootView.setLabel(item.labelResId)
        } else {
            binding.rootView.setLabel(item.label)
        }
        binding.rootView.setLabelIconColor(item.labelIconColor)
        // Without a label resource id, labelIcon goes through StringUtils.unescapeHexChar to
        // give the label icon.
        if (item.labelIconResId != -1) {
            binding.rootView.setLabelIcon(binding.rootView.resources.getString(item.labelIconResId))
        } else {
            binding.rootView.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }
        binding.rootView.setStartIcon(item.startIconResId)
        binding.rootView.setStateMode(item.stateMode)
        // -1 means no resource id, so state supplies the state.
        if (item.stateResId != -1) {
            binding.rootView.setState(item.stateResId)
        } else {
            binding.rootView.setState(item.state)
        }
    }
}
