/*
 * Binds a row that shows a title and a state text. Each is taken from its resource id unless the
 * id is -1, and the display mode is set before the text.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemTitleStateBinding

class TitleStateViewHolder(
    private val binding: ListItemTitleStateBinding
) : ListItemViewHolder(binding.getRoot()) {

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleStateListItem)
    }

    fun bindItem(item: ListItem.TitleStateListItem) {
        binding.root.setTitleMode(item.titleMode)
        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }

        // The state text follows the same rule as the title, with its mode applied before its
        // text.
        binding.root.setStateMode(item.stateMode)
        if (item.stateResId != -1) {
            binding.root.setState(item.stateResId)
        } else {
            binding.root.setState(item.state)
        }
    }
}
