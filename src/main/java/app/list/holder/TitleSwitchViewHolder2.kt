/*
 * Binds a title row with a visibility switch and forwards switch changes as (itemId, checked). One
 * callback is attached to the layout in init and reads itemIndex and listener when it fires, so
 * each bind only has to update itemIndex to item.id. clearListeners nulls the listener, so a
 * recycled holder reports nothing.
 */
package app.list.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleVisibilitySwitchLayout

class TitleSwitchViewHolder2(private val layout: ZenbefenListItemTitleVisibilitySwitchLayout) :
    ListItemViewHolder(layout) {

    var listener: ((itemId: Int, checked: Boolean) -> Unit)? = null
        private set

    private var itemIndex = 0

    init {
        layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.onCheckedChangedListener = { _, isChecked ->
            listener?.invoke(itemIndex, isChecked)
        }
    }

    fun setOnCheckedListener(listener: ((itemId: Int, checked: Boolean) -> Unit)?) {
        this.listener = listener
    }

    override fun clearListeners() {
        super.clearListeners()
        listener = null
    }

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.TitleVisibilitySwitchListItem)
    }

    fun bindItem(item: ListItem.TitleVisibilitySwitchListItem) {
        itemIndex = item.id
        layout.setTitleMode(
            item.titleMode
        )
        if (item.titleResId != -1) {
            layout.setTitle(
                item.titleResId
            )
        } else {
            layout.setTitle(item.title)
        }
        // Set after itemIndex is updated, so any change callback fired here carries the new item's
        // id.
        layout.isChecked = item.isChecked
    }
}
