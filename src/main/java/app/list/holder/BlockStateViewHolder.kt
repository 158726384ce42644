package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockStateBinding
import app.util2.StringUtils

class BlockStateViewHolder(
    private val binding: ListItemBlockStateBinding
) : ListItemViewHolder(binding.rootView) {

    override fun bindItem(item: ListItem) {
        bindBlockState(item as ListItem.BlockStateListItem)
    }

    fun bindBlockState(item: ListItem.BlockStateListItem) {
        if (item.titleResId != -1) {
            binding.rootView.setTitleMode(item.titleMode)
            binding.rootView.setTitle(item.titleResId)
        } else {
            binding.rootView.setTitleMode(item.titleMode)
            binding.rootView.setTitleText(item.title, item.linkify, item.linksClickable)
        }

        // Assigned on every bind, so a reused view always reflects item.isChecked.
        binding.rootView.isSelected = item.isChecked

        // The subtitle is bound only when title text is non-empty; otherwise it is set to
        // null.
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

        // Without a resource id, labelIcon goes through StringUtils.unescapeHexChar.
        if (item.labelIconResId != -1) {
            binding.rootView.setLabelIcon(binding.rootView.resources.getString(item.labelIconResId))
        } else {
            binding.rootView.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        binding.rootView.setStartIconColor(item.startIconColor)

        // An index other than -1 is a string resource for the start icon; otherwise
        // startIcon is passed directly.
        if (item.startIconResId != -1) {
            binding.rootView.setStartIcon(binding.rootView.resources.getString(item.startIconResId))
        } else {
            binding.rootView.setStartIcon(item.startIcon)
        }

        // A non-null stateColors sets the state colors and skips setStateMode; otherwise stateMode
        // sets the mode.
        if (item.stateColors != null) {
            binding.rootView.setStateColors(item.stateColors!!)
        } else {
            binding.rootView.setStateMode(item.stateMode)
        }

        if (item.stateResId != -1) {
            binding.rootView.setState(item.stateResId)
        } else {
            binding.rootView.setState(item.state)
        }
    }
}
