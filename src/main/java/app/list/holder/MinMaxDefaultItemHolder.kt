/*
 * Binds a min/max/default value item by passing its DTO and the decimal format from the item's
 * digits-after-point filter to the layout in one bindValues call; the holder registers no
 * listeners of its own.
 */
package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.MinMaxDefaultValueListItem
import app.ui.binding9.MinMaxDefaultValueLayoutBinding

class MinMaxDefaultItemHolder(private val binding: MinMaxDefaultValueLayoutBinding) :
    ListItemViewHolder(binding.root) {
    override fun bindItem(item: ListItem) {
        item as MinMaxDefaultValueListItem
        bindMinMaxDefault(item)
    }

    fun bindMinMaxDefault(item: MinMaxDefaultValueListItem) {
        binding.root.bindValues(
            item.minMaxDefaultValueDto,
            item.digitsAfterPointFilter.decimalFormat
        )
    }
}
