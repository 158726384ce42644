package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemBlockImageBinding
import app.util2.StringUtils

class BlockImageViewHolder(
    private val binding: ListItemBlockImageBinding
) : ListItemViewHolder(binding.rootView) {

    /**
     * The cast throws ClassCastException for any other ListItem type.
     */
    override fun bindItem(item: ListItem) {
        bindBlockImage(item as ListItem.BlockImageListItem)
    }

    fun bindBlockImage(item: ListItem.BlockImageListItem) {
        // without any title text the subtitle is cleared and not bound
        var emptyTitle = false
        // A titleResId other than -1 is a resource id and takes precedence over title text.
        if (item.titleResId != -1) {
            binding.rootView.setTitleMode(item.titleMode)
            binding.rootView.setTitle(item.titleResId)
        } else {
            if (item.title?.isNotEmpty() == true) {
                binding.rootView.setTitleMode(item.titleMode)
                binding.rootView.setTitleText(
                    item.title,
                    item.linkify,
                    item.linksClickable
                )
            } else {
                // On this path the title mode follows item.forceErrorWhenEmpty, and the title becomes an empty
                // string when emptyTitleResId is -1.
                binding.rootView.setTitleMode(if (item.forceErrorWhenEmpty) 14 else 13)
                if (item.emptyTitleResId != -1) {
                    binding.rootView.setTitle(item.emptyTitleResId)
                } else {
                    binding.rootView.setTitle("")
                }
                binding.rootView.setSubtitle(null)

                emptyTitle = true
            }
        }

        if (!emptyTitle) {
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

        // A labelIconResId resource id wins; otherwise labelIcon goes through
        // StringUtils.unescapeHexChar.
        if (item.labelIconResId != -1) {
            binding.rootView.setLabelIcon(binding.rootView.resources.getString(item.labelIconResId))
        } else {
            binding.rootView.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        binding.rootView.setStartIconColor(item.startIconColor)

        // Unlike the label icon, the start icon fallback startIcon is passed on without
        // unescaping.
        if (item.startIconResId != -1) {
            binding.rootView.setStartIcon(binding.rootView.resources.getString(item.startIconResId))
        } else {
            binding.rootView.setStartIcon(item.startIcon)
        }

        binding.rootView.setImageUrl(item.imageUrl)
    }
}
