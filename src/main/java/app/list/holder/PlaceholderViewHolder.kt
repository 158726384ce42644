/*
 * Holds a spacer view for ListItem.SmallSpaceListItem entries; binding only checks the item type
 * and changes nothing on the view.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.SpacerItemBinding

class PlaceholderViewHolder(
    private val binding: SpacerItemBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindEmpty(item as ListItem.SmallSpaceListItem)
    }

    fun bindEmpty(item: ListItem.SmallSpaceListItem) {
        // nothing
    }
}
