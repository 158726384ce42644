/*
 * Shows a vertical-alignment choice in a list row and passes the user's alignment changes on to a
 * caller-set listener. bindItem casts the generic item and hands it to bindAlignmentItem, which
 * fills the title and the offered alignments.
 */
package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.listitem.ListItem.VerticalAlignmentListItem
import app.ui.binding9.AlignmentLayoutBinding
import cc.zenbefen.model.core.enums.VerticalAlignment

class AlignmentItemHolder(private val binding: AlignmentLayoutBinding) :
    ListItemViewHolder(binding.root) {

    var alignmentListener: ((View, VerticalAlignment) -> Unit)? = null

    init {
        // This callback is installed once per holder and reads alignmentListener at each change,
        // so replacing or clearing that field takes effect without touching the layout again.
        binding.root.onAlignmentChangedListener = { layout, alignment ->
            alignmentListener?.invoke(layout, alignment)
        }
    }

    override fun clearListeners() {
        super.clearListeners()
        alignmentListener = null
    }

    override fun bindItem(item: ListItem) {
        // A ListItem of any other type makes this cast throw ClassCastException.
        item as ListItem.VerticalAlignmentListItem
        bindAlignmentItem(item)
    }

    fun bindAlignmentItem(item: VerticalAlignmentListItem) {
        // A titleResId of -1 means unset, so the title comes from title instead.
        if (item.titleResId != -1) {
            binding.root.setTitleMode(item.titleMode)
            binding.root.setTitle(item.titleResId)
        } else {
            binding.root.setTitleMode(item.titleMode)
            binding.root.setTitle(item.title)
        }
        binding.root.setItems(item.alignments, item.verticalAlignment)
    }
}
