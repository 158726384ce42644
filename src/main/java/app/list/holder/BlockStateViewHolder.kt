package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockStateBinding
import app.util2.StringUtils

class BlockStateViewHolder(
    private val binding: ListItemBlockStateBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindBlockState(item as ListItem.BlockStateListItem)
    }

    fun bindBlockState(item: ListItem.BlockStateListItem) {
        if (item.titleResId5 != -1) {
            binding.root.setTitleMode(item.titleResId)
            binding.root.setTitle(item.titleResId5)
        } else {
            binding.root.setTitleMode(item.titleResId)
            binding.root.title(item.titleMode, item.linkify, item.linksClickable)
        }

        // Assigned on every bind, so a reused view always reflects item.checked.
        binding.root.isSelected = item.checked

        // The subtitle is bound only when titleMode text is non-empty; otherwise it is set to
        // null.
        if (item.titleMode?.isNotEmpty() == true) {
            binding.root.setSubtitleMode(item.subtitleResId)

            if (item.title != -1) {
                binding.root.setSubtitle(item.title)
            } else {
                binding.root.subtitle(item.subtitleMode, item.linkify, item.linksClickable)
            }
        } else {
            binding.root.setSubtitle(null)
        }

        if (item.labelResId != -1) {
            binding.root.setLabel(item.labelResId)
        } else {
            binding.root.setLabel(item.label)
        }

        binding.root.setLabelIconColor(item.labelIconColor)

        // Without a resource id, labelIcon goes through StringUtils.unescapeHexChar.
        if (item.labelIconResId != -1) {
            binding.root.setLabelIcon(binding.root.resources.getString(item.labelIconResId))
        } else {
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        binding.root.setStartIconColor(item.emptyTitleResId)

        // An index other than -1 is a string resource for the start icon; otherwise
        // emptyErrorStyle is passed directly.
        if (item.index != -1) {
            binding.root.setStartIcon(binding.root.resources.getString(item.index))
        } else {
            binding.root.setStartIcon(item.emptyErrorStyle)
        }

        // A non-null stateMode sets the state colors and skips setStateMode; otherwise stateResId
        // sets the mode.
        if (item.stateMode != null) {
            binding.root.setStateColors(item.stateMode!!)
        } else {
            binding.root.setStateMode(item.stateResId)
        }

        if (item.subtitle != -1) {
            binding.root.setState(item.subtitle)
        } else {
            binding.root.setState(item.state)
        }
    }
}
