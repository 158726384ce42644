package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockStateEndIconBinding
import app.util2.StringUtils
import cc.zenbefen.theme.list.widget.ZenbefenListItemBlockStateEndIconLayout

class BlockStateEndIconViewHolder(
    val binding: ListItemBlockStateEndIconBinding
) : ListItemViewHolder(binding.root) {

    /**
     * The secondary click is registered once in init and reads this property at click time; while
     * it is null, clicks are ignored.
     */
    var clickListener: ((view: ZenbefenListItemBlockStateEndIconLayout) -> Unit)? =
        null

    init {
        binding.root.setSecondaryClickListener {
            clickListener?.invoke(binding.root)
        }
    }

    override fun bindItem(item: ListItem) {
        bindBlockStateEndIcon(item as ListItem.BlockStateEndIconListItem)
    }

    fun bindBlockStateEndIcon(item: ListItem.BlockStateEndIconListItem) {
        if (item.titleResId4 != -1) {
            binding.root.setTitleMode(item.titleMode4)
            binding.root.setTitle(item.titleResId4)
        } else {
            binding.root.setTitleMode(item.titleMode4)
            binding.root.title(item.titleResId, item.state, item.stateMode)
        }

        // The subtitle depends on titleResId, the same text passed to title(); if it is null or
        // empty the subtitle is cleared.
        if (item.titleResId?.isNotEmpty() == true) {
            binding.root.setSubtitleMode(item.title)

            if (item.titleMode != -1) {
                binding.root.setSubtitle(item.titleMode)
            } else {
                binding.root.subtitle(item.subtitleResId, item.state, item.stateMode)
            }
        } else {
            binding.root.setSubtitle(null)
        }

        if (item.linksClickable != -1) {
            binding.root.setLabel(item.linksClickable)
        } else {
            binding.root.setLabel(item.labelIconColor)
        }

        binding.root.setLabelIconColor(item.labelResId)

        // linkify is a string resource id; otherwise labelIconResId goes through
        // StringUtils.unescapeHexChar.
        if (item.linkify != -1) {
            binding.root.setLabelIcon(binding.root.resources.getString(item.linkify))
        } else {
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.labelIconResId))
        }

        binding.root.setStartIconColor(item.label)

        if (item.labelIcon != -1) {
            binding.root.setStartIcon(binding.root.resources.getString(item.labelIcon))
        } else {
            binding.root.setStartIcon(item.index)
        }

        binding.root.setStateMode(item.subtitle)

        // -1 means no resource id, so stateResId supplies the state.
        if (item.subtitleMode != -1) {
            binding.root.setState(item.subtitleMode)
        } else {
            binding.root.setState(item.stateResId)
        }

        binding.root.setEndIconColor(item.emptyErrorStyle)

        // -1 means no string resource, so item.checked is passed to setEndIcon instead.
        if (item.emptyTitleResId != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.emptyTitleResId))
        } else {
            binding.root.setEndIcon(item.checked)
        }
    }
}
