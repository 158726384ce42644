/*
 * Binds an alignment-picker item to a custom root view and relays that view's alignment changes to
 * the settable alignmentCallback. The relay lambda is installed once in init and reads the
 * callback when it fires, so the callback can be swapped or cleared without touching the view.
 */
package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.listitem.ListItem.HorizontalAlignmentListItem
import app.ui.binding9.HorizontalAlignmentItemBinding
import cc.zenbefen.model.core.enums.HorizontalAlignment

class HorizontalAlignmentViewHolder(private val binding: HorizontalAlignmentItemBinding) : ListItemViewHolder(binding.rootView) {

    var alignmentCallback: ((alignmentLayout: View, alignment: HorizontalAlignment) -> Unit)? = null

    init {
        binding.rootView.onAlignmentChangedListener = { alignmentLayout, alignment ->
            alignmentCallback?.invoke(alignmentLayout, alignment)
        }
    }

    fun bindAlignment(item: HorizontalAlignmentListItem) {
        if (item.titleResId != -1) {
            binding.rootView.setTitleMode(item.titleMode)
            binding.rootView.setTitle(item.titleResId)
        } else {
            binding.rootView.setTitleMode(item.titleMode)
            binding.rootView.setTitle(item.title)
        }
        // Passes the full list of choices together with the one currently chosen.
        binding.rootView.setAlignments(item.alignments, item.horizontalAlignment)
    }

    override fun clearListeners() {
        super.clearListeners()
        // Only the callback is nulled; the view's relay stays in place and then does nothing.
        alignmentCallback = null
    }

    override fun bindItem(item: ListItem) {
        bindAlignment(item as HorizontalAlignmentListItem)
    }
}
