/*
 * Shows a color action as a color circle with the data stream name, and a subtitle line hidden
 * when the subtitle is null or empty.
 */
package app.ui.actions

import android.view.View
import app.listitem.ColorAutomationAction
import app.listitem.AutomationAction
import app.ui.binding9.ColorCircleItemBinding2

internal class ColorActionViewHolder(private val binding: ColorCircleItemBinding2) : ActionViewHolder(binding.rootView) {
    init {
        binding.rootView.apply {
            isEnabled = false
            isClickable = false
            isFocusable = false
        }
    }

    /**
     * The cast relies on the adapter sending only ColorAutomationAction to this holder; any other
     * subtype throws.
     */
    override fun bindItem(action: AutomationAction) {
        bindColorAction(action as ColorAutomationAction)
    }

    fun bindColorAction(action: ColorAutomationAction) {
        binding.subtitleText.text = action.dataStreamName
        binding.colorButton.color = action.color
        binding.titleText.text = action.subtitle
        binding.titleText.visibility = if (action.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE

    }
}
