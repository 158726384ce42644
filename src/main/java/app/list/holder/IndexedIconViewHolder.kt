package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.IndexedIconItemBinding

class IndexedIconViewHolder(private val binding: IndexedIconItemBinding) :
    ListItemViewHolder(binding.rootView) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.IndexedIconListItem)
    }

    fun bindItem(item: ListItem.IndexedIconListItem) {
        binding.rootView.setIconTitle(item.icon, item.title, item.titleMode)
        binding.rootView.setIndex(item.index)
        binding.rootView.setEndIconColor(item.endIconColor)
        // An endIconResId of -1 means no end icon, and null is passed.
        binding.rootView.setEndIcon(
            if (item.endIconResId == -1) {
                null
            } else {
                binding.rootView.context.getString(item.endIconResId)
            }
        )
    }
}
