/*
 * Binds a ListItem.BlockIndexStateListItem onto the layout held by its binding: title, selection,
 * subtitle, label, label icon, index and state, in that order. Each text field follows one
 * pattern, where a resource id other than -1 is used and otherwise the item's own value is passed.
 * The title branch decides, through the emptyTitle flag local to bindBlockIndexState, whether the
 * subtitle is bound at all.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockIndexStateBinding
import app.util2.StringUtils

class BlockIndexStateViewHolder(
    private val binding: ListItemBlockIndexStateBinding
) : ListItemViewHolder(binding.rootView) {

    /**
     * The cast throws ClassCastException if any other ListItem subtype arrives, so this holder
     * must only be used for block index state items.
     */
    override fun bindItem(item: ListItem) {
        bindBlockIndexState(item as ListItem.BlockIndexStateListItem)
    }

    fun bindBlockIndexState(item: ListItem.BlockIndexStateListItem) {
        // Set only when there is neither a title resource nor non-empty title text; titleResId -1
        // with title "" sets it, while titleResId -1 with title "A" leaves it false.
        var emptyTitle = false
        if (item.titleResId != -1) {
            binding.rootView.setTitleMode(item.titleMode)
            binding.rootView.setTitle(item.titleResId)
        } else {
            if (item.title?.isNotEmpty() == true) {
                binding.rootView.setTitleMode(item.titleMode)
                binding.rootView.setTitleText(item.title, item.linkify, item.linksClickable)
            } else {
                emptyTitle = true
                // On this path the title mode follows forceErrorWhenEmpty, and the title becomes an
                // empty string when emptyTitleResId is -1.
                binding.rootView.setTitleMode(if (item.forceErrorWhenEmpty) 14 else 13)
                if (item.emptyTitleResId != -1) {
                    binding.rootView.setTitle(item.emptyTitleResId)
                } else {
                    binding.rootView.setTitle("")
                }
            }
        }

        // Assigned on every bind, so a reused view always reflects item.isChecked.
        binding.rootView.isSelected = item.isChecked

        // With an empty title, neither subtitleMode nor any subtitle value is bound; the subtitle
        // is set to null instead, so a reused view does not keep an earlier item's subtitle.
        if (emptyTitle) {
            binding.rootView.setSubtitle(null)
        } else {
            binding.rootView.setSubtitleMode(item.subtitleMode)

            if (item.subtitleResId != -1) {
                binding.rootView.setSubtitle(item.subtitleResId)
            } else {
                binding.rootView.setSubtitleText(item.subtitle, item.linkify, item.linksClickable)
            }
        }

        if (item.labelResId != -1) {
            binding.rootView.setLabel(item.labelResId)
        } else {
            binding.rootView.setLabel(item.label)
        }

        binding.rootView.setLabelIconColor(item.labelIconColor)

        // A labelIconResId other than -1 is read as a string resource; otherwise labelIcon passes
        // through StringUtils.unescapeHexChar before reaching the view.
        if (item.labelIconResId != -1) {
            binding.rootView.setLabelIcon(binding.rootView.resources.getString(item.labelIconResId))
        } else {
            binding.rootView.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        // index is passed as is, with no resource lookup or fallback.
        binding.rootView.setIndex(item.index)

        // The state mode is set before the state value, whichever source that value comes from.
        binding.rootView.setStateMode(item.stateMode)

        if (item.stateResId != -1) {
            binding.rootView.setState(item.stateResId)
        } else {
            binding.rootView.setState(item.state)
        }
    }
}
