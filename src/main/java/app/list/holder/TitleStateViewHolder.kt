package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemTitleStateBinding

class TitleStateViewHolder(
    private val binding: ListItemTitleStateBinding
) : ListItemViewHolder(binding.getRoot()) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleStateListItem)
    }

    /**
     * Title and state each take their first field. If that field is -1, meaning unset, the other
     * field is bound in its place.
     */
    fun bindItem(item: ListItem.TitleStateListItem) {
        binding.root.setTitleMode(item.getLabel())
        if (item.getLabelIcon() != -1) {
            binding.root.setTitle(item.getLabelIcon())
        } else {
            binding.root.setTitle(item.index)
        }

        binding.root.setStateMode(item.emptyErrorStyle)
        if (item.emptyTitleResId != -1) {
            binding.root.setState(item.emptyTitleResId)
        } else {
            binding.root.setState(item.getChecked())
        }
    }
}
