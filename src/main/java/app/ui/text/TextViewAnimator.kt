/*
 * Defines how a text view is bound to a widget pin and unbound from it, with defaults for the
 * animation and for unbinding. Implementers must supply bindText. createTransition animates bounds
 * changes over 600 ms unless it is overridden.
 */
package app.ui.text

import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionSet
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.ZenbefenMaterialTextView

interface TextViewAnimator {

    companion object {
        private fun createDefaultTransition(): Transition {
            return TransitionSet().also {
                it.ordering = TransitionSet.ORDERING_TOGETHER
                it.addTransition(ChangeBounds())
                it.duration = 600L
            }
        }
    }

    fun bindText(textView: ZenbefenMaterialTextView, widget: Widget, pin: Int)

    fun createTransition(textView: ZenbefenMaterialTextView): Transition = createDefaultTransition()

    /**
     * Override this to undo whatever bindText set up. The default leaves the view as it is.
     */
    fun unbindText(textView: ZenbefenMaterialTextView, widget: Widget, pin: Int) {
        // do nothing by default
    }


}
