/*
 * Picks the BaseAutomationAction subclass for a JSON object from its "type" field, matched without
 * case against the toString of each ActionType constant; a missing or unknown type falls back to
 * SET_DS and so decodes as SetDataStreamAutomationAction.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.automation.ActionType
import cc.zenbefen.model.core.automation.action.BaseAutomationAction
import cc.zenbefen.model.core.automation.action.ForwardAutomationAction
import cc.zenbefen.model.core.automation.action.MailAutomationAction
import cc.zenbefen.model.core.automation.action.PushAutomationAction
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction
import cc.zenbefen.model.core.automation.action.WaitAutomationAction

class AutomationActionSelector : AbstractEnumTypeSelector<ActionType, BaseAutomationAction>("type", ActionType.values(), ActionType.SET_DS) {

    override fun getClass(type: ActionType): Class<out BaseAutomationAction> {
        // The when has no else branch, so a new ActionType constant will not compile until it is
        // mapped here.
        return when (type) {
            ActionType.MAIL -> MailAutomationAction::class.java
            ActionType.PUSH -> PushAutomationAction::class.java
            ActionType.WAIT -> WaitAutomationAction::class.java
            ActionType.SET_DS -> SetDataStreamAutomationAction::class.java
            ActionType.FORWARD_DS -> ForwardAutomationAction::class.java
        }
    }
}
