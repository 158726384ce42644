/*
 * Turns a selected toggle id into the step's arrows flag. Only ViewIds.arrowsOn gives true; any
 * other id gives false. It returns false.
 */
package app.ui.steps

import app.res.ViewIds
import cc.zenbefen.model.core.widget.controllers.AbstractStep

internal class SetArrowsOnAction(private val value: Int) : Function1<AbstractStep, Boolean> {

    override fun invoke(it: AbstractStep): Boolean {
        it.isArrowsOn = value == ViewIds.arrowsOn
        return false
    }
}
