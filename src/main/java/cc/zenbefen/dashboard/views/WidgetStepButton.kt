/*
 * Turns holding a press into repeated clicks. Pressing starts a main-looper Handler loop that
 * clicks through the superclass and speeds up after 10 and 20 steps; releasing stops it. While
 * repeating is set, performClick and callOnClick return true without clicking, so the click that
 * normally follows a release does not add an extra step.
 */
package cc.zenbefen.dashboard.views

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import androidx.core.graphics.ColorUtils
import cc.zenbefen.theme.material.ZenbefenMaterialIconView

class WidgetStepButton : ZenbefenMaterialIconView {

    private lateinit var stepHandler: Handler
    private var repeating = false
    private var stepCount = 0
    private var delayMs = 200

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * ColorStateList takes the first matching state set, so pressed+focused must come before the
     * single states, and the empty set is the full-colour default.
     */
    override fun applyTextColor(textColor: Int) {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed, android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_focused),
            intArrayOf()
        )
        val colors = intArrayOf(
            ColorUtils.setAlphaComponent(textColor, 175),
            ColorUtils.setAlphaComponent(textColor, 150),
            ColorUtils.setAlphaComponent(textColor, 200),
            textColor
        )

        setTextColor(ColorStateList(states, colors))
    }

    /**
     * Repeat starts or stops only on a real change of pressed state; setting the same state again
     * just passes through.
     */
    override fun setPressed(pressed: Boolean) {
        if (isPressed == pressed) {
            super.setPressed(pressed)
        } else {
            super.setPressed(pressed)
            if (pressed) {
                startRepeat()
            } else {
                stopRepeat()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stepHandler.removeMessages(STEP_MESSAGE)
    }

    /**
     * stepHandler is lateinit and created only here, so this must run before any press or detach.
     */
    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        super.initAttributes(context, attrs)
        stepHandler = Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == STEP_MESSAGE) {
                performStep()
                return@Handler true
            }
            false
        }
    }

    /**
     * super.performClick bypasses this class's override, so steps fire while repeating is true.
     * Delays: after steps 1–10 it waits 200 ms, after 11–20 it waits 150 ms, and after that 100
     * ms.
     */
    private fun performStep() {
        repeating = true
        super.performClick()
        stepCount++
        if (stepCount > 20) {
            delayMs = 100
        } else if (stepCount > 10) {
            delayMs = 150
        }
        stepHandler.sendEmptyMessageDelayed(STEP_MESSAGE, delayMs.toLong())
    }

    private fun startRepeat() {
        repeating = false
        stepCount = 0
        delayMs = 200
        stepHandler.sendEmptyMessageDelayed(STEP_MESSAGE, delayMs.toLong())
    }

    private fun stopRepeat() {
        stepHandler.removeMessages(STEP_MESSAGE)
        // Cleared after the release click has been delivered, so later clicks go through.
        stepHandler.post { repeating = false }
    }

    override fun callOnClick(): Boolean {
        return if (repeating) {
            true
        } else {
            super.callOnClick()
        }
    }

    override fun performClick(): Boolean {
        return if (repeating) {
            true
        } else {
            super.performClick()
        }
    }

    companion object {
        private const val STEP_MESSAGE = 100
    }
}
