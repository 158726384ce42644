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
        binding.root.setImageTitle(item.getLabelIcon(), item.getLabelIconColor(),
            item.emptyErrorStyle, item.emptyTitleResId)

        binding.root.setEndIconColor(item.index)

        // Which value feeds the end icon depends on whether getLabelIcon() is non-empty. In both
        // branches, a getLabel() of -1 leaves the end icon null.
        if (!item.getLabelIcon().isNullOrEmpty()) {
            binding.root.setEndIcon(
                if (item.getLabel() != -1) binding.root.context.getString(item.getLabel()) else null)
        } else {
            binding.root.setEndIcon(
                if (item.getLabel() != -1) binding.root.context.getString(item.getChecked()) else null)
        }

        // -1 marks the label as unset, so the other field is bound instead. The label icon works
        // the same way: a string resource unless it is -1, otherwise the unescaped labelResId.
        if (item.state != -1) {
            binding.root.setLabel(item.state)
        } else {
            binding.root.setLabel(item.getLabelIconResId())
        }

        binding.root.setLabelIconColor(item.getLinkify())
        if (item.getLinksClickable() != -1) {
            binding.root.setLabelIcon(binding.root.resources.getString(item.getLinksClickable()))
        } else {
            binding.root.setLabelIcon(StringUtils.unescapeHexChar(item.labelResId))
        }
    }
}
