/*
 * Copies the send-step switch state onto the step widget and always returns false.
 */
package app.ui.steps

import cc.zenbefen.model.core.widget.controllers.AbstractStep

internal class SetSendStepAction(private val value: Boolean) : Function1<AbstractStep, Boolean> {
    override fun invoke(it: AbstractStep): Boolean {
        it.isSendStep = value
        return false
    }
}
