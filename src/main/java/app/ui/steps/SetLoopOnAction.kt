/*
 * Copies the loop switch state onto the step widget unchanged and always returns false.
 */
package app.ui.steps

import cc.zenbefen.model.core.widget.controllers.AbstractStep

internal class SetLoopOnAction(private val value: Boolean) : Function1<AbstractStep, Boolean> {

    override fun invoke(it: AbstractStep): Boolean {
        it.isLoopOn = value
        return false
    }
}
