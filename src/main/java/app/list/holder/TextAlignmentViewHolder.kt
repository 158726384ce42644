/*
 * Binds a text alignment item: its title plus a set of alignment options with the current choice.
 * The layout's alignment listener is installed once in init and passes each change on to
 * onAlignmentChanged. Callers set that callback, and clearListeners resets it to null, so the init
 * listener stays attached but does nothing until a new callback is set.
 */
package app.list.holder

import android.view.View
import app.listitem.ListItem
import app.ui.binding9.TextAlignmentItemBinding
import cc.zenbefen.model.core.enums.TextAlignment

class TextAlignmentViewHolder(private val binding: TextAlignmentItemBinding) : ListItemViewHolder(binding.root) {

    var onAlignmentChanged: ((View, TextAlignment) -> Unit)? = null

    init {
        // The callback is read at call time, so replacing onAlignmentChanged needs no new listener
        // on the layout.
        binding.root.onTextAlignmentChangedListener = { layout, alignment -> onAlignmentChanged?.invoke(layout, alignment) }
    }

    override fun clearListeners() {
        super.clearListeners()
        onAlignmentChanged = null
    }

    public override fun bindItem(item: ListItem) {
        bindTextAlignment(item as ListItem.TextAlignmentListItem)
    }

    fun bindTextAlignment(item: ListItem.TextAlignmentListItem) {
        with(binding.root) {
            // titleMode comes from item.titleMode either way; only the title source changes.
            if (item.titleResId != -1) {
                setTitleMode(item.titleMode)
                setTitle(item.titleResId)
            } else {
                setTitleMode(item.titleMode)
                setTitle(item.title)
            }
            // The option list and the selected alignment are passed together in one call.
            setAlignmentOptions(item.alignments, item.textAlignment)
        }
    }
}
