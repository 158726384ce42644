package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ImageUrlItemBinding
import app.util2.StringUtils

class ImageUrlViewHolder(
    private val binding: ImageUrlItemBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.ImageUrlListItem)
    }

    fun bindItem(item: ListItem.ImageUrlListItem) {
        binding.root.setImageTitle(item.imageUrl, item.titleMode,
            item.titleResId, item.emptyTitleMode)

        binding.root.setEndIconColor(item.endIconColor)

        // Which value feeds the end icon depends on whether getLabelIcon() is non-empty. In both
        // branches, a getLabel() of -1 leaves the end icon null.
        if (!item.imageUrl.isNullOrEmpty()) {
            binding.root.setEndIcon(
                if (item.endIconResId != -1) binding.root.context.getString(item.endIconResId) else null)
        } else {
            binding.root.setEndIcon(
                if (item.emptyEndIconResId != -1) binding.root.context.getString(item.emptyEndIconResId) else null)
        }

        // -1 marks the label as unset, so the other field is bound instead. The label icon works
        // the same way: a string resource unless it is -1, otherwise the unescaped labelIcon.
        if (item.labelResId != -1) {
            binding.root.setLabel(item.labelResId)
        } else {
            binding.root.setLabel(item.label)
        }

        binding.root.setLabelIconColor(item.labelIconColor)
        if (item.labelIconResId != -1) {
            binding.root.setLabelIcon(binding.root.resources.getString(item.labelIconResId))
        } else {
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }
    }
}
