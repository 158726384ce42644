/*
 * Shows a switch action as a disabled toggle with the data stream name, its checked state and an
 * optional subtitle line.
 */
package app.ui.actions

import android.view.View
import app.listitem.AutomationAction
import app.listitem.SwitchAutomationAction
import app.ui.binding9.SwitchItemBinding

internal class CheckActionViewHolder(private val binding: SwitchItemBinding) : ActionViewHolder(binding.rootView) {
    /**
     * The switch and the row are disabled, unclickable and unfocusable, so the item only displays
     * state.
     */
    init {
        binding.toggleSwitch.isEnabled = false
        binding.rootView.apply {
            isEnabled = false
            isClickable = false
            isFocusable = false
        }
    }

    override fun bindItem(action: AutomationAction) {
        // The cast throws if any other subtype arrives; the adapter's view type mapping sends only
        // SwitchAutomationAction here.
        bindCheckAction(action as SwitchAutomationAction)
    }

    fun bindCheckAction(action: SwitchAutomationAction) {
        binding.subtitleText.text = action.dataStreamName
        binding.toggleSwitch.isChecked = action.checked
        binding.titleText.text = action.subtitle
        binding.titleText.visibility = if (action.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
