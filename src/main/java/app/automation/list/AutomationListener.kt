package app.automation.list

import cc.zenbefen.model.core.automation.action.BaseAutomationAction

/**
 * Taps on the rows of the automation editor's overview (name and cover, trigger, actions, ignore
 * period), handled by the hosting activity, which opens the matching screen in its side panel.
 */
interface AutomationListener {
    fun onNameAndCoverClicked()
    fun onTriggerClicked()
    fun onNoOp()
    fun onAddActionClicked(nextActionIdx: Int)
    fun onEditActionClicked(action: BaseAutomationAction, index: Int)
    fun onIgnorePeriodClicked()
}
