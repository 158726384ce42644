/*
 * Binds a title, a state and an end icon into the root view, each with its own style mode or
 * color. Every value prefers its resource id unless that id is -1.
 */
package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.TitleStateEndIconListItem
import app.ui.binding9.ListItemTitleStateEndIconBinding

class TitleStateEndIconViewHolder(private val binding: ListItemTitleStateEndIconBinding) : ListItemViewHolder(binding.root) {

    fun bindStateEndIcon(item: TitleStateEndIconListItem) {
        binding.root.setTitleMode(item.titleMode)

        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }

        // The state mode is applied before the state text, in the same order as the title mode and
        // title.
        binding.root.setStateMode(item.stateMode)

        if (item.stateResId != -1) {
            binding.root.setState(item.stateResId)
        } else {
            binding.root.setState(item.state)
        }

        binding.root.setEndIconColor(item.endIconColor)
        // A resource id is turned into text with getString before it is given to setEndIcon.
        if (item.endIconResId != -1) {
            binding.root.setEndIcon(binding.root.resources.getString(item.endIconResId))
        } else {
            binding.root.setEndIcon(item.endIcon)
        }
    }

    override fun bindItem(item: ListItem) {
        bindStateEndIcon(item as TitleStateEndIconListItem)
    }
}
