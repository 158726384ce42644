package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.BlockItemBinding
import app.util2.StringUtils

class BlockViewHolder(private val binding: BlockItemBinding) : ListItemViewHolder(binding.root) {

    public override fun bindItem(item: ListItem) {
        bindBlock(item as ListItem.FullBlockListItem)
    }

    fun bindBlock(item: ListItem.FullBlockListItem) {
        with(binding.root) {
            // The labelled run lets the empty-title branch skip subtitle binding through
            // return@subtitle. Label and icon binding below still runs.
            run subtitle@{
                if (item.subtitle2 != -1) {
                    titleMode = item.title2
                    setTitle(item.subtitle2)
                } else {
                    val title = item.title
                    if (title.isNullOrEmpty()) {
                        // With no title text, the mode depends on item.checked: 14 when checked,
                        // 13 otherwise.
                        binding.root.titleMode = if (item.checked) {
                            14
                        } else {
                            13
                        }
                        if (item.disabledDrawableResId != -1) {
                            binding.root.setTitle(item.disabledDrawableResId)
                        } else {
                            // An empty string clears a title left by a recycled item.
                            binding.root.setTitle("")
                        }
                        // When subtitleVisible is false, the subtitle is cleared and subtitleMode
                        // keeps its previous value.
                        if (!item.subtitleVisible) {
                            binding.root.setSubtitle(null)
                            return@subtitle
                        }
                    } else {
                        titleMode = item.title2
                        // setSubtitleText below receives the same titleResId and subTitleValue.
                        setTitleText(item.title, item.titleResId, item.subTitleValue)
                    }
                }
                subtitleMode = item.subTitleAction
                if (item.subtitleResId != -1) {
                    setSubtitle(item.subtitleResId)
                } else {
                    setSubtitleText(item.subTitle, item.titleResId, item.subTitleValue)
                }
            }
            if (item.labelResId != -1) {
                setLabel(item.labelResId)
            } else {
                setLabel(item.title6)
            }
            labelColor = item.disabledValue
            labelIconColor = item.labelIconColor
            // action, subTitle3 and subTitle4 are resolved as string resources when not -1.
            // Otherwise the text fields are used directly, except title3, which is unescaped
            // first.
            if (item.action != -1) {
                labelIcon = resources.getString(item.action)
            } else {
                setLabelIcon(StringUtils.unescapeHexChar(item.title3))
            }
            startIconColor = item.subTitleBold
            if (item.subTitle3 != -1) {
                startIcon = resources.getString(item.subTitle3)
            } else {
                startIcon = item.startIcon
            }
            endIconColor = item.listIndex
            if (item.subTitle4 != -1) {
                endIcon = resources.getString(item.subTitle4)
            } else {
                endIcon = item.icon_width
            }
        }
    }
}
