/*
 * Binds a ListItem.BlockStateEndIconListItem to its layout and forwards the layout's secondary
 * click to a replaceable callback. The init block installs the layout's secondaryClickListener
 * once, and that lambda reads clickListener only at click time, so the owner can assign or swap
 * clickListener after construction without touching the view. Binding writes title, subtitle,
 * label, label icon, start icon, state and end icon, each preferring a resource id other than -1
 * over the item's own value.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockStateEndIconBinding
import app.util2.StringUtils
import cc.zenbefen.theme.list.widget.ZenbefenListItemBlockStateEndIconLayout

class BlockStateEndIconViewHolder(
    val binding: ListItemBlockStateEndIconBinding
) : ListItemViewHolder(binding.rootView) {

    /**
     * Null by default; a secondary click with no listener assigned does nothing because of the
     * safe call.
     */
    var clickListener: ((view: ZenbefenListItemBlockStateEndIconLayout) -> Unit)? =
        null

    init {
        // Installed once per holder rather than per bind, so rebinding never adds listeners; the
        // view handed to clickListener is always this holder's rootView.
        binding.rootView.secondaryClickListener = {
            clickListener?.invoke(binding.rootView)
        }
    }

    override fun bindItem(item: ListItem) {
        // Throws ClassCastException for any other ListItem subtype.
        bindBlockStateEndIcon(item as ListItem.BlockStateEndIconListItem)
    }

    fun bindBlockStateEndIcon(item: ListItem.BlockStateEndIconListItem) {
        // The title mode is set on both branches; only the source of the title text differs.
        if (item.titleResId != -1) {
            binding.rootView.setTitleMode(item.titleMode)
            binding.rootView.setTitle(item.titleResId)
        } else {
            binding.rootView.setTitleMode(item.titleMode)
            binding.rootView.setTitleText(item.title, item.linkify, item.linksClickable)
        }

        // The subtitle depends on title, the same text passed to title(); if it is null or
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

        // labelIconResId is a string resource id; otherwise labelIcon goes through
        // StringUtils.unescapeHexChar.
        if (item.labelIconResId != -1) {
            binding.rootView.setLabelIcon(binding.rootView.resources.getString(item.labelIconResId))
        } else {
            binding.rootView.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        binding.rootView.setStartIconColor(item.startIconColor)

        // Unlike the label icon, the startIcon fallback is passed on without
        // StringUtils.unescapeHexChar.
        if (item.startIconResId != -1) {
            binding.rootView.setStartIcon(binding.rootView.resources.getString(item.startIconResId))
        } else {
            binding.rootView.setStartIcon(item.startIcon)
        }

        // stateMode is applied on every bind, before the state value.
        binding.rootView.setStateMode(item.stateMode)

        // -1 means no resource id, so state supplies the state.
        if (item.stateResId != -1) {
            binding.rootView.setState(item.stateResId)
        } else {
            binding.rootView.setState(item.state)
        }

        // The end icon color is set before the end icon itself, the same order used for the label
        // and start icons.
        binding.rootView.setEndIconColor(item.endIconColor)

        // -1 means no string resource, so item.endIcon is passed to setEndIcon instead.
        if (item.endIconResId != -1) {
            binding.rootView.setEndIcon(binding.rootView.resources.getString(item.endIconResId))
        } else {
            binding.rootView.setEndIcon(item.endIcon)
        }
    }
}
