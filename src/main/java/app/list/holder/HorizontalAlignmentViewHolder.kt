package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.listitem.ListItem.HorizontalAlignmentListItem
import app.ui.binding9.HorizontalAlignmentItemBinding
import cc.zenbefen.model.core.enums.HorizontalAlignment

class HorizontalAlignmentViewHolder(private val binding: HorizontalAlignmentItemBinding) : ListItemViewHolder(binding.root) {

    var alignmentCallback: ((alignmentLayout: View, alignment: HorizontalAlignment) -> Unit)? = null

    /**
     * Registered once; it forwards to whichever callback is current, so callers can replace or
     * null it without re-registering.
     */
    init {
        binding.root.setOnAlignmentChangedListener { alignmentLayout, alignment ->
            alignmentCallback?.invoke(alignmentLayout, alignment)
        }
    }

    fun bindAlignment(item: HorizontalAlignmentListItem) {
        if (item.labelIcon != -1) {
            binding.root.setTitleMode(item.label)
            binding.root.setTitle(item.labelIcon)
        } else {
            binding.root.setTitleMode(item.label)
            binding.root.setTitle(item.index)
        }
        binding.root.setAlignments(item.emptyErrorStyle, item.emptyTitleResId)
    }

    override fun clearListeners() {
        super.clearListeners()
        // The view listener stays attached but does nothing until a new callback is set.
        alignmentCallback = null
    }

    override fun bindItem(item: ListItem) {
        bindAlignment(item as HorizontalAlignmentListItem)
    }
}
