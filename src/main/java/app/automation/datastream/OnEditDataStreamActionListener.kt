package app.automation.datastream

import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction

/** Receives a set-data-stream action edited in place at [index] of the automation's actions. */
interface OnEditDataStreamActionListener {
    fun onDataStreamActionEdited(action: SetDataStreamAutomationAction, index: Int, lookupInfo: LookupInfoDTO?)
}
