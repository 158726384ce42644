/*
 * Gives an image view a press effect: when the pressed state really changes, a posted runnable
 * shifts the content down by paddingOffset and sets alpha to 0.6, and another restores the saved
 * padding and sets alpha from focus. Focus changes alone set alpha to 0.8 when focused and 0.6
 * otherwise, and pending runnables are removed on detach.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import app.util2.DeviceUtils

public class ZenbefenImageButton : ZenbefenImageView {

    public constructor(context: Context) : super(context)

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var savedPaddingTop: Int = 0
    private var savedPaddingBottom: Int = 0
    /**
     * Computed once on first use; if it is 2, top and bottom paddings of 8 and 8 become 10 and 6
     * while pressed.
     */
    private val paddingOffset: Int by lazy { DeviceUtils.dpToPxInt(1.0f, context) }

    private fun applyPressedStyle() {
        // Saved before shifting so the release step restores the exact padding that was there
        // before the press.
        savedPaddingTop = paddingTop
        savedPaddingBottom = paddingBottom
        val paddingTop = savedPaddingTop + paddingOffset
        val paddingBottom = savedPaddingBottom - paddingOffset
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
        alpha = 0.6f
    }

    private fun applyReleasedStyle() {
        val paddingTop = savedPaddingTop
        val paddingBottom = savedPaddingBottom
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
        alpha = if (isFocused) 0.8f else 0.6f
    }

    private val upMotionEvent: Runnable by lazy { Runnable { applyPressedStyle() } }

    private val downMotionEvent: Runnable by lazy { Runnable { applyReleasedStyle() } }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(upMotionEvent)
        removeCallbacks(downMotionEvent)
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        alpha = if (gainFocus) 0.8f else 0.6f
    }

    override fun setPressed(pressed: Boolean) {
        // Compared before super.setPressed updates isPressed, so repeated calls with the same
        // state post nothing.
        val changed = pressed != isPressed
        super.setPressed(pressed)
        if (changed) {
            if (pressed) {
                post(upMotionEvent)
            } else {
                post(downMotionEvent)
            }
        }
    }
}
