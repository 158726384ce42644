/*
 * Binds an IndexedImageUrlListItem: image URL, title and title mode go through one
 * bindTitleAndImage call, then index and end icon are set.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemIndexedImageUrlBinding

class IndexedImageUrlViewHolder(private val binding: ListItemIndexedImageUrlBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindIndexedImage(item as ListItem.IndexedImageUrlListItem)
    }

    fun bindIndexedImage(item: ListItem.IndexedImageUrlListItem) {
        binding.root.bindTitleAndImage(item.imageUrl, item.title, item.titleMode)
        binding.root.setIndex(item.index)
        binding.root.setEndIconColor(item.endIconColor)
        // An end icon id of -1 clears the icon with null; no literal field is used as a fallback.
        binding.root.setEndIcon(if (item.endIconResId == -1) null else binding.root.context.getString(item.endIconResId))
    }
}
