package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemIndexedImageUrlBinding

class IndexedImageUrlViewHolder(private val binding: ListItemIndexedImageUrlBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        // The cast throws ClassCastException if this holder is given any other item type.
        bindIndexedImage(item as ListItem.IndexedImageUrlListItem)
    }

    fun bindIndexedImage(item: ListItem.IndexedImageUrlListItem) {
        binding.root.bindTitleAndImage(item.emptyTitleResId, item.label, item.labelIcon)
        binding.root.setIndex(item.index)
        binding.root.setEndIconColor(item.checked)
        // -1 means no string resource, so the end icon is cleared instead of being looked up.
        binding.root.setEndIcon(if (item.emptyErrorStyle == -1) null else binding.root.context.getString(item.emptyErrorStyle))
    }
}
