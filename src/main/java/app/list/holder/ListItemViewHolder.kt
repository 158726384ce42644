/*
 * Base holder for list rows. bind lets the subclass fill its views through bindItem, then records
 * badge and selectable flags from the item for the Flaggable and ActionClickable queries.
 */
package app.list.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.list.ActionClickable
import app.list.Flaggable
import app.listitem.ListItem

abstract class ListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ActionClickable, Flaggable {
    private var selectable: Boolean = false
    private var badgeVisible: Boolean = false

    abstract fun bindItem(item: ListItem)

    open fun clearListeners() {
        itemView.setOnClickListener(null)
        itemView.setOnLongClickListener(null)
    }

    fun bind(item: ListItem) {
        bindItem(item)
        // The badge shows only for positions above zero; for example, 0 hides it and 3 shows it.
        badgeVisible = item.position > 0
        selectable = item.isSwipable
    }

    override fun isBadgeVisible(): Boolean = badgeVisible

    override fun isSelectable(): Boolean = selectable
}
