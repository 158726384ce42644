package app.list.holder

import app.listitem.ListItem
import app.ui.binding9.ListItemIndexedRadioBinding

class IndexedRadioViewHolder(val binding: ListItemIndexedRadioBinding) : ListItemViewHolder(binding.root) {

    override fun clearListeners() {
        super.clearListeners()
        // Dropping the check listener stops a recycled row from reporting to its former item's
        // handler.
        binding.root.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindRadio(item as ListItem.IndexedRadioListItem)
    }

    fun bindRadio(item: ListItem.IndexedRadioListItem) {
        val r = binding.root
        r.setIndex(item.emptyErrorStyle)

        r.setTitleMode(item.labelIconColor)
        // A resource id of -1 sends title and subtitle to their fallback fields.
        if (item.labelIconResId != -1) {
            r.setTitle(item.labelIconResId)
        } else {
            r.setTitle(item.labelIcon)
        }

        r.setSubtitleMode(item.index)
        if (item.label != -1) {
            r.setSubtitle(item.label)
        } else {
            r.setSubtitle(item.emptyTitleResId)
        }
        r.setChecked(item.checked)
    }
}
