/*
 * Binds a row with a title and a switch, setting the title and then the checked state. Callers set
 * the checked-change listener on binding.root.
 */
package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TitleSwitchItemBinding

class TitleSwitchViewHolder(
    val binding: TitleSwitchItemBinding
) : ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        // Removing the switch listener means a later rebind does not call the previous row's
        // handler.
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleSwitchListItem)
    }

    fun bindItem(item: ListItem.TitleSwitchListItem) {
        binding.root.setTitleMode(item.titleMode)

        // -1 means titleResId is unset, so the title comes from title instead.
        if (item.titleResId != -1) {
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitle(item.title)
        }
        // The checked state is applied last, after the title.
        binding.root.setChecked(item.isChecked)
    }
}
