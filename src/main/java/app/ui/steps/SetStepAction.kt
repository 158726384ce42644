/*
 * Stores the entered step on the widget, narrowing it from Double to Float, and always returns
 * false.
 */
package app.ui.steps

import cc.zenbefen.model.core.widget.controllers.AbstractStep

internal class SetStepAction(private val value: Double) : Function1<AbstractStep, Boolean> {

    override fun invoke(it: AbstractStep): Boolean {
        it.step = value.toFloat()
        return false
    }

}
