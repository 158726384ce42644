/*
 * Binds a ProgressListItem to the theme's progress row, copying the title, label, label colour and
 * the bar's maximum, progress and colour on each bind.
 */
package app.list.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import cc.zenbefen.theme.list.widget.ZenbefenListItemProgressLayout

/** A title over a progress bar, with a label beside it. */
class ProgressViewHolder(private val layout: ZenbefenListItemProgressLayout) : ListItemViewHolder(layout) {

    init {
        // The row takes the list's full width and the height of its content.
        layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bindItem(item: ListItem) {
        item as ListItem.ProgressListItem
        layout.setTitleMode(item.titleMode)
        if (item.titleResId != -1) layout.setTitle(item.titleResId) else layout.setTitle(item.title)
        layout.setLabel(item.label)
        // A colour of 0 stands for no label colour and is passed on as null.
        if (item.labelColor != 0) layout.setLabelColor(item.labelColor) else layout.setLabelColor(null)
        // For a row at 3 of 10, this sets the maximum to 10 and then the progress to 3.
        layout.setProgressMax(item.max)
        layout.setProgressValue(item.progress)
        if (item.color != 0) layout.setProgressColor(item.color)
    }
}
