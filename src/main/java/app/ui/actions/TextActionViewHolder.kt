/*
 * Shows a value action as three texts: the value, the data stream name and a subtitle hidden when
 * null or empty.
 */
package app.ui.actions

import android.view.View
import app.listitem.AutomationAction
import app.listitem.ValueAutomationAction
import app.ui.binding9.ThreeTextItemBinding

internal class TextActionViewHolder(private val binding: ThreeTextItemBinding) : ActionViewHolder(binding.rootView) {
    init {
        binding.rootView.apply {
            isEnabled = false
            isClickable = false
            isFocusable = false
        }
    }

    /**
     * The cast relies on the adapter sending only ValueAutomationAction to this holder; any other
     * subtype throws.
     */
    override fun bindItem(action: AutomationAction) {
        bindTextAction(action as ValueAutomationAction)
    }

    fun bindTextAction(action: ValueAutomationAction) {
        binding.valueText.text = action.value
        binding.subtitleText.text = action.dataStreamName
        binding.titleText.text = action.subtitle
        binding.titleText.visibility = if (action.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

}
