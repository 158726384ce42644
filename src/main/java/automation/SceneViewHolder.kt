/*
 * Row holder for scene entries that adds an action button to the base binding. The adapter sets
 * buttonListener while the row is attached and clears it on detach. bindScene sets the button's
 * visibility, enabled state and alpha.
 */
package automation

import android.view.View
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.automation.AutomationListEntry
import databinding.SceneRowBinding

class SceneViewHolder(
    private val binding: SceneRowBinding,
) : BaseViewHolder(
    binding.iconView,
    binding.titleView,
    binding.subtitleView,
    binding.root
) {
    /**
     * The setter passes the listener straight to the action button, so assigning null also removes
     * the button's click handler.
     */
    var buttonListener: View.OnClickListener? = null
        set(buttonListener) {
            field = buttonListener
            binding.actionButton.setOnClickListener(buttonListener)
        }

    /**
     * There are three states: enabled with buttons visible gives an active button at full opacity;
     * enabled but hidden makes it INVISIBLE, which keeps its layout space; disabled shows it
     * inactive and dimmed to 0.6.
     */
    fun bindScene(automation: AutomationListEntry, serverData: ServerData, enabled: Boolean, buttonsVisible: Boolean) {
        bindAutomation(automation, serverData)
        if (enabled) {
            if (buttonsVisible) {
                binding.actionButton.visibility = View.VISIBLE
                binding.actionButton.isEnabled = true
                binding.actionButton.alpha = 1.0f
            } else {
                binding.actionButton.visibility = View.INVISIBLE
                binding.actionButton.isEnabled = false
            }
        } else {
            binding.actionButton.visibility = View.VISIBLE
            binding.actionButton.isEnabled = false
            binding.actionButton.alpha = 0.6f
        }
    }
}
