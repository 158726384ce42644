package app.ui.text

import T1.c_2
import T1.l_2
import T1.p
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.ZenbefenMaterialTextView

interface TextViewAnimator {

    companion object {
        private fun createDefaultTransition(): l_2 {
            return p().also {
                it.s0(0)
                it.k0(c_2())
                it.Z(600L)
            }
        }
    }

    fun bindText(textView: ZenbefenMaterialTextView, widget: Widget, pin: Int)

    /**
     * Implementations may override this; the default builds a new transition on every call.
     */
    fun createTransition(textView: ZenbefenMaterialTextView): l_2 = createDefaultTransition()

    /**
     * Optional; only implementations that must release something per text view need override it.
     */
    fun unbindText(textView: ZenbefenMaterialTextView, widget: Widget, pin: Int) {
        // do nothing by default
    }


}
