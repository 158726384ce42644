package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.TextViewBinding

/** The prompt line above a list, shown in the plain text row. */
class PromptViewHolder(private val binding: TextViewBinding) : ListItemViewHolder(binding.root) {

    override fun bindItem(item: ListItem) {
        item as ListItem.PromptListItem
        if (item.titleResId != -1) {
            binding.root.setText(item.titleResId)
        } else {
            binding.root.text = item.title
        }
    }
}
