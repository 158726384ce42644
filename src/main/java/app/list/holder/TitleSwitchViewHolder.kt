package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TitleSwitchItemBinding

class TitleSwitchViewHolder(
    val binding: TitleSwitchItemBinding
) : ListItemViewHolder(binding.root) {

    /**
     * Clears the view's checked-change listener so a recycled row stops reporting to its former
     * owner.
     */
    override fun clearListeners() {
        super.clearListeners()
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleSwitchListItem)
    }

    fun bindItem(item: ListItem.TitleSwitchListItem) {
        binding.root.setTitleMode(item.emptyTitleResId)

        // -1 means index is unset, so the title comes from emptyErrorStyle instead.
        if (item.index != -1) {
            binding.root.setTitle(item.index)
        } else {
            binding.root.setTitle(item.emptyErrorStyle)
        }
        binding.root.setChecked(item.getChecked())
    }
}
