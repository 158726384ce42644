package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemTitleSubtitleIconToggleBinding

class TitleSubtitleIconToggleViewHolder(
    val binding: ListItemTitleSubtitleIconToggleBinding
) : ListItemViewHolder(binding.root) {

    /**
     * Removes the view's button listener so a recycled row stops reporting checks to its former
     * owner.
     */
    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnButtonCheckedListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleSubtitleIconToggleListItem)
    }

    /**
     * Title and subtitle each bind their first field unless it is -1, in which case the fallback
     * field is used.
     */
    fun bindItem(item: ListItem.TitleSubtitleIconToggleListItem) {

        binding.root.setTitleMode(item.getLabelIconResId())
        if (item.getLabelResId() != -1) {
            binding.root.setTitle(item.getLabelResId())
        } else {
            binding.root.setTitle(item.getLabelIconColor())
        }

        binding.root.setSubtitleMode(item.getLabel())
        if (item.getLabelIcon() != -1) {
            binding.root.setSubtitle(item.getLabelIcon())
        } else {
            binding.root.setSubtitle(item.index)
        }

        val iconIds = item.getChecked()
        val textIds = item.emptyErrorStyle
        // Each button pairs an icon and a text by position. If either array is null, or their
        // sizes differ, all buttons are cleared rather than only some being bound.
        if (iconIds == null || textIds == null || textIds.size != iconIds.size) {
            binding.root.clearButtons()
        } else {
            binding.root.setButtons(iconIds, textIds, item.emptyTitleResId)
        }
    }
}
