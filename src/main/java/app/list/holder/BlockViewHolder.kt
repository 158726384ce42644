/*
 * Binds a full block item onto the root view: first the title and subtitle, then the label, label
 * icon, start icon and end icon. The title and subtitle part runs inside a labelled run block. An
 * empty title with isSubtitleVisible false leaves that block early, skipping the subtitle mode and
 * text, while the label and icon steps after it still run. Each field prefers its resource id when
 * it is not -1 and otherwise uses the plain value.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.BlockItemBinding
import app.util2.StringUtils

class BlockViewHolder(private val binding: BlockItemBinding) : ListItemViewHolder(binding.root) {

    public override fun bindItem(item: ListItem) {
        bindBlock(item as ListItem.FullBlockListItem)
    }

    fun bindBlock(item: ListItem.FullBlockListItem) {
        // Max lines is applied before any title text is set.
        binding.root.setTitleMaxLines(item.maxLines)
        with(binding.root) {
            // The label names this block for return@subtitle below; that return only ends this
            // block, and binding continues with the label.
            run subtitle@{
                if (item.titleResId != -1) {
                    setTitleMode(item.titleMode)
                    setTitle(item.titleResId)
                } else {
                    val title = item.title
                    // Example: title null, emptyTitleResId -1, forceErrorWhenEmpty false gives
                    // title mode 13 and an empty title; the subtitle then depends on
                    // isSubtitleVisible.
                    if (title.isNullOrEmpty()) {
                        // With no title text, the mode depends on item.forceErrorWhenEmpty: 14 when
                        // set, 13 otherwise.
                        binding.root.setTitleMode(if (item.forceErrorWhenEmpty) 14 else 13)
                        // An empty title can still show fallback text from emptyTitleResId;
                        // without it the title is set to an empty string.
                        if (item.emptyTitleResId != -1) {
                            binding.root.setTitle(item.emptyTitleResId)
                        } else {
                            binding.root.setTitle("")
                        }
                        // When isSubtitleVisible is false, the subtitle is cleared and subtitleMode
                        // keeps its previous value.
                        if (!item.isSubtitleVisible) {
                            binding.root.setSubtitle(null)
                            return@subtitle
                        }
                    } else {
                        // Only a non-empty text title goes through setTitleText with the link
                        // options; a resource title uses plain setTitle.
                        setTitleMode(item.titleMode)
                        // setSubtitleText below receives the same linkify and linksClickable.
                        setTitleText(item.title, item.linkify, item.linksClickable)
                    }
                }
                // Reached after a resource title, a non-empty text title, or an empty title with
                // isSubtitleVisible true.
                setSubtitleMode(item.subtitleMode)
                if (item.subtitleResId != -1) {
                    setSubtitle(item.subtitleResId)
                } else {
                    setSubtitleText(item.subtitle, item.linkify, item.linksClickable)
                }
            }
            if (item.labelResId != -1) {
                setLabel(item.labelResId)
            } else {
                setLabel(item.label)
            }
            // The label color is applied whether the label came from a resource or from text.
            setLabelColor(item.labelColor)
            setLabelIconColor(item.labelIconColor)
            // action, startIconResId and endIconResId are resolved as string resources when not -1.
            // Otherwise the text fields are used directly, except labelIcon, which is unescaped
            // first.
            if (item.labelIconResId != -1) {
                setLabelIcon(resources.getString(item.labelIconResId))
            } else {
                // Only labelIcon is unescaped with StringUtils.unescapeHexChar; startIcon and
                // endIcon are passed as they are.
                setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
            }
            setStartIconColor(item.startIconColor)
            if (item.startIconResId != -1) {
                setStartIcon(resources.getString(item.startIconResId))
            } else {
                setStartIcon(item.startIcon)
            }
            // The end icon follows the same order as the start icon: first the color, then the
            // resource or the text.
            setEndIconColor(item.endIconColor)
            if (item.endIconResId != -1) {
                setEndIcon(resources.getString(item.endIconResId))
            } else {
                setEndIcon(item.endIcon)
            }
        }
    }
}
