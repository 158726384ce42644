package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockImageBinding
import app.util2.StringUtils

class BlockImageViewHolder(
    private val binding: ListItemBlockImageBinding
) : ListItemViewHolder(binding.root) {

    /**
     * The cast throws ClassCastException for any other ListItem type.
     */
    override fun bindItem(item: ListItem) {
        bindBlockImage(item as ListItem.BlockImageListItem)
    }

    fun bindBlockImage(item: ListItem.BlockImageListItem) {
        // without any title text the subtitle is cleared and not bound
        var emptyTitle = false
        // A titleMode other than -1 is a resource id and takes precedence over subtitleResId text.
        if (item.titleMode != -1) {
            binding.root.setTitleMode(item.title)
            binding.root.setTitle(item.titleMode)
        } else {
            if (item.subtitleResId?.isNotEmpty() == true) {
                binding.root.setTitleMode(item.title)
                binding.root.title(
                    item.subtitleResId,
                    item.state,
                    item.stateMode
                )
            } else {
                // On this path the title mode follows item.checked, and the title becomes an empty
                // string when emptyErrorStyle is -1.
                binding.root.setTitleMode(if (item.checked) 14 else 13)
                if (item.emptyErrorStyle != -1) {
                    binding.root.setTitle(item.emptyErrorStyle)
                } else {
                    binding.root.setTitle("")
                }
                binding.root.setSubtitle(null)

                emptyTitle = true
            }
        }

        if (!emptyTitle) {
            binding.root.setSubtitleMode(item.subtitle)
            if (item.subtitleMode != -1) {
                binding.root.setSubtitle(item.subtitleMode)
            } else {
                binding.root.subtitle(item.stateResId, item.state, item.stateMode)
            }
        }

        if (item.linksClickable != -1) {
            binding.root.setLabel(item.linksClickable)
        } else {
            binding.root.setLabel(item.labelIconColor)
        }

        binding.root.setLabelIconColor(item.labelResId)

        // A linkify resource id wins; otherwise labelIconResId goes through
        // StringUtils.unescapeHexChar.
        if (item.linkify != -1) {
            binding.root.setLabelIcon(binding.root.resources.getString(item.linkify))
        } else {
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.labelIconResId))
        }

        binding.root.setStartIconColor(item.index)

        // Unlike the label icon, the start icon fallback emptyTitleResId is passed on without
        // unescaping.
        if (item.label != -1) {
            binding.root.setStartIcon(binding.root.resources.getString(item.label))
        } else {
            binding.root.setStartIcon(item.emptyTitleResId)
        }

        binding.root.setImageUrl(item.labelIcon)
    }
}
