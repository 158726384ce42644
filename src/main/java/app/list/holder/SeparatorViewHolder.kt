/*
 * Holds a placeholder view for ListItem.SpaceListItem entries; binding only checks the item type
 * and changes nothing on the view.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.PlaceholderBinding

class SeparatorViewHolder(
    private val binding: PlaceholderBinding
) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        bindEmpty(item as ListItem.SpaceListItem)
    }

    fun bindEmpty(item: ListItem.SpaceListItem) {
        // nothing
    }
}
