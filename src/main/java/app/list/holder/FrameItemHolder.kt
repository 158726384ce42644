package app.list.holder

import app.listitem.ListItem
import app.listitem.ListItem.WarningListItem
import app.ui.binding9.FrameBinding

class FrameItemHolder(private val binding: FrameBinding) :
    ListItemViewHolder(binding.root) {
    override fun bindItem(item: ListItem) {
        item as WarningListItem
        bindFrame(item)
    }

    fun bindFrame(item: WarningListItem) {
        // A -1 in textResId means unset, so the frame text falls back to text.
        if (item.textResId != -1) {
            binding.text.setText(item.textResId)
        } else {
            binding.text.setText(item.text)
        }
    }
}
