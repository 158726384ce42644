/*
 * Shows a section header with a title, an optional subtitle and an action button, and reports
 * button taps with the header's TemplateKind. bind stores the kind that the click handler reads
 * later. The listener is stored apart from bind, so it can be swapped or cleared without
 * rebinding.
 */
package app.template

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.resources5.ResourceIds
import cc.zenbefen.theme.material.applyButtonStyle
import ui.binding.ConstraintButtonBinding

class ActionButtonViewHolder(private val binding: ConstraintButtonBinding) : RecyclerView.ViewHolder(binding.root) {

    private var clickListener: ((TemplateKind) -> Unit)? = null

    private var itemKind: TemplateKind? = null

    init {
        binding.button.setOnClickListener { onButtonClick(it) }
        binding.button.applyButtonStyle()
    }

    private fun onButtonClick(ignored: View) {
        // A tap before any bind, or on a header bound with no kind, returns here and never reaches
        // the listener.
        val kind = itemKind ?: return
        clickListener?.invoke(kind)
    }

    fun setClickListener(value: ((TemplateKind) -> Unit)?) {
        this.clickListener = value
    }

    fun bind(item: PreviewItem.Header) {
        itemKind = item.mode
        binding.title.setText(item.textResId)
        val subText = item.subTextResId
        // With no sub-text resource the subtitle is hidden and its previous text is left as it
        // was.
        binding.subtitle.isVisible = subText != null
        if (subText != null) {
            binding.subtitle.setText(subText)
        }
        // The button is hidden when there is no kind, matching the early return in onButtonClick.
        binding.button.isVisible = itemKind != null
        // GroupTemplate and Template each get their own description; any other mode, including
        // null, clears it.
        binding.button.contentDescription = when (item.mode) {
            TemplateKind.GroupTemplate -> binding.button.resources.getString(ResourceIds.addGroupTemplateDescription)
            TemplateKind.Template -> binding.button.resources.getString(ResourceIds.addTemplateDescription)
            else -> null
        }
    }
}
