/*
 * Binds an indexed-icon list row by passing the item's icon, title, title mode, index and end icon
 * color straight to the layout. The init block gives the layout full-width, wrap-height
 * RecyclerView params. The end icon is a string resource looked up through the layout's context.
 */
package app.list.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import cc.zenbefen.theme.list.widget.ZenbefenListItemIndexedIconLayout

class IndexedIconViewHolder(private val layout: ZenbefenListItemIndexedIconLayout) :
    ListItemViewHolder(layout) {

    init {
        layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.IndexedIconListItem)
    }

    fun bindItem(item: ListItem.IndexedIconListItem) {
        layout.setIconTitle(item.icon, item.title, item.titleMode)
        layout.setIndex(item.index)
        layout.setEndIconColor(item.endIconColor)
        // An endIconResId of -1 means no end icon, and null is passed.
        layout.setEndIcon(
            if (item.endIconResId == -1) {
                null
            } else {
                layout.context.getString(item.endIconResId)
            }
        )
    }
}
