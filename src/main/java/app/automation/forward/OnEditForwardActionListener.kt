package app.automation.forward

import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.action.ForwardAutomationAction

/** Receives a forward action edited in place at [index] of the automation's actions. */
interface OnEditForwardActionListener {
    fun onEditForwardAction(action: ForwardAutomationAction, index: Int, lookupInfo: LookupInfoDTO?)
}
