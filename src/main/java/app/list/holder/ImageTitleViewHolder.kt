/*
 * Binds an illustration with an optional caption. When the caption is shown and the item's
 * expanded state differs from the one applied last, it switches the parent ConstraintLayout
 * between the expanded and collapsed layouts.
 */
package app.list.holder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.listitem.ListItem
import app.res3.LayoutIds
import app.ui.binding9.IllustrationItemBinding

class ImageTitleViewHolder(
    private val binding: IllustrationItemBinding
) : ListItemViewHolder(binding.root) {

    /**
     * Tracks the layout state applied last. It starts as true, so the first bind of an expanded
     * item with a caption changes no constraints.
     */
    private var expanded = true

    override fun bindItem(item: ListItem) {
        bindItem(item as ListItem.IllustrationListItem)
    }

    fun bindItem(item: ListItem.IllustrationListItem) {
        binding.illustrationView.setImageResource(item.imageResId)
        // A caption resource id comes first, a non-empty captionText second. With neither, the
        // caption is hidden.
        if (item.captionTextResId != -1) {
            binding.textView.setText(item.captionTextResId)
            binding.textView.visibility = View.VISIBLE
        } else if (!item.captionText.isNullOrEmpty()) {
            binding.textView.text = item.captionText
            binding.textView.visibility = View.VISIBLE
        } else {
            binding.textView.visibility = View.GONE
        }

        // When the caption is hidden, expanded is not updated. The next bind with a visible
        // caption compares against the state from before.
        if (binding.textView.visibility == View.VISIBLE
            && expanded != item.isExpanded) {
            // The illustration's parent must be a ConstraintLayout, or this cast throws.
            val constraintLayout = binding.illustrationView.parent as ConstraintLayout
            val constraintSet = ConstraintSet()

            if (item.isExpanded) {
                // The constraints are copied from a layout resource, not from the live view.
                constraintSet.clone(binding.root.context, LayoutIds.expandedLayout)
            } else {
                constraintSet.clone(binding.root.context, LayoutIds.collapsedLayout)
            }
            constraintLayout.setConstraintSet(constraintSet)
            expanded = item.isExpanded
        }
    }
}
