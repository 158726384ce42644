package automation

import cc.zenbefen.model.core.automation.AutomationListEntry

/**
 * What the automation list's rows report: a switch toggled, a scene's run button pressed, a row
 * clicked (which opens the automation).
 */
interface AutomationActionListener {

    fun onSwitchChanged(automation: AutomationListEntry, enabled: Boolean)

    fun onButtonClick(automation: AutomationListEntry)

    fun onItemClick(automation: AutomationListEntry)
}
