package text

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

object MovementMethods {

    /**
     * Clicks the links of a text view and nothing else: a touch outside a link is left to the view
     * (its parent's click handling, a checkbox beside it), where LinkMovementMethod would consume
     * it.
     */
    fun limitClicksOnLinkMovement(): MovementMethod = LinkClicksOnly

    private object LinkClicksOnly : LinkMovementMethod() {
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout ?: return false
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val onLink = buffer.getSpans(offset, offset, ClickableSpan::class.java).isNotEmpty()
            return onLink && super.onTouchEvent(widget, buffer, event)
        }
    }
}
