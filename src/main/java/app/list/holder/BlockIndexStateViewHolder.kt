package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockIndexStateBinding
import app.util2.StringUtils

class BlockIndexStateViewHolder(
    private val binding: ListItemBlockIndexStateBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindBlockIndexState(item as ListItem.BlockIndexStateListItem)
    }

    fun bindBlockIndexState(item: ListItem.BlockIndexStateListItem) {
        // Set when there is neither a title resource nor title text; the subtitle is then cleared
        // instead of bound.
        var emptyTitle = false
        if (item.titleResId != -1) {
            binding.root.setTitleMode(item.titleMode)
            binding.root.setTitle(item.titleResId)
        } else {
            if (item.title?.isNotEmpty() == true) {
                binding.root.setTitleMode(item.titleMode)
                binding.root.title(item.title, item.linkify, item.linksClickable)
            } else {
                emptyTitle = true
                // On this path the title mode follows emptyErrorStyle, and the title becomes an
                // empty string when emptyTitleResId is -1.
                binding.root.setTitleMode(if (item.emptyErrorStyle) 14 else 13)
                if (item.emptyTitleResId != -1) {
                    binding.root.setTitle(item.emptyTitleResId)
                } else {
                    binding.root.setTitle("")
                }
            }
        }

        // Assigned on every bind, so a reused view always reflects item.checked.
        binding.root.isSelected = item.checked

        if (emptyTitle) {
            binding.root.setSubtitle(null)
        } else {
            binding.root.setSubtitleMode(item.subtitleMode)

            if (item.subtitleResId != -1) {
                binding.root.setSubtitle(item.subtitleResId)
            } else {
                binding.root.subtitle(item.subtitle, item.linkify, item.linksClickable)
            }
        }

        if (item.labelResId != -1) {
            binding.root.setLabel(item.labelResId)
        } else {
            binding.root.setLabel(item.label)
        }

        binding.root.setLabelIconColor(item.labelIconColor)

        // Without a resource id, labelIcon goes through StringUtils.unescapeHexChar before it is
        // shown.
        if (item.labelIconResId != -1) {
            binding.root.setLabelIcon(binding.root.resources.getString(item.labelIconResId))
        } else {
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        binding.root.setIndex(item.index)

        binding.root.setStateMode(item.stateMode)

        if (item.stateResId != -1) {
            binding.root.setState(item.stateResId)
        } else {
            binding.root.setState(item.state)
        }
    }
}
