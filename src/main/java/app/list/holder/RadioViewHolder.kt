/*
 * Binds a ListItem.RadioListItem to a ZenbefenListItemRadioLayout passed in directly: title,
 * subtitle and checked flag, with a resource id other than -1 preferred over the item's text.
 * clearListeners removes the layout's checked change listener after the base cleanup.
 */
package app.list.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import cc.zenbefen.theme.list.widget.ZenbefenListItemRadioLayout

class RadioViewHolder(
    val layout: ZenbefenListItemRadioLayout
) : ListItemViewHolder(layout) {

    init {
        // Set once at construction, so every row from this holder is as wide as the list and as
        // tall as its content.
        layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun clearListeners() {
        super.clearListeners()
        layout.setOnCheckedChangeListener(null)
    }

    override fun bindItem(item: ListItem) {
        bindRadio(item as ListItem.RadioListItem)
    }

    fun bindRadio(item: ListItem.RadioListItem) {
        layout.apply {
            setTitleMode(item.titleMode)

            if (item.titleResId != -1) {
                setTitle(item.titleResId)
            } else {
                setTitle(item.title)
            }

            setSubtitleMode(item.subtitleMode)

            if (item.subtitleResId != -1) {
                setSubtitle(item.subtitleResId)
            } else {
                setSubtitle(item.subtitle)
            }

            isChecked = item.isChecked
        }
    }
}
