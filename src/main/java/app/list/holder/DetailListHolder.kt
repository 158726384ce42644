/*
 * Binds a details list item by passing its details to a DetailListAdapter that init installs once
 * on the root view and every later bind reuses. bindItem casts the generic ListItem to
 * DetailsListItem and delegates to bindDetails, so any other item type throws ClassCastException.
 */
package app.list.holder

import app.ui.binding9.DetailListBinding
import details.DetailListAdapter
import app.listitem.ListItem
import app.listitem.ListItem.DetailsListItem

@Suppress("MemberVisibilityCanBePrivate")
class DetailListHolder(
    private val binding: DetailListBinding
) : ListItemViewHolder(binding.root) {

    init {
        binding.root.adapter = DetailListAdapter()
    }

    override fun bindItem(item: ListItem) {
        bindDetails(item as DetailsListItem)
    }

    fun bindDetails(item: DetailsListItem) {
        // Null or empty details call clear instead of setItems, and the adapter cast relies on the
        // instance installed in init.
        if (item.details.isNullOrEmpty()) {
            (binding.root.adapter as DetailListAdapter).clear()
        } else {
            (binding.root.adapter as DetailListAdapter).setItems(item.details)
        }
    }
}
