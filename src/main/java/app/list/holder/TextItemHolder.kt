package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.LabelListItem
import app.ui.binding9.TextViewBinding

class TextItemHolder(private val binding: TextViewBinding) :
    ListItemViewHolder(binding.root) {
    override fun bindItem(item: ListItem) {
        item as LabelListItem
        bindText(item)
    }

    fun bindText(item: LabelListItem) {
        // A -1 in textResId means unset, so the text falls back to text.
        if (item.textResId != -1) {
            binding.root.setText(item.textResId)
        } else {
            binding.root.setText(item.text)
        }
    }
}
