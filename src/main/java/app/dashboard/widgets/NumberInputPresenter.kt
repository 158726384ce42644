/*
 * Connects a number editor widget to its NumberInput model. The plus and minus buttons step the
 * value through stepValue. Edits in the field and keyboard actions go through onNumberChanged and
 * onEditorAction. All three paths end in applyInput, which records lastValue, writes the model
 * value, may send a WriteValueAction to the server and may report an analytics pair. Until
 * setLayout and setNumberInput are called, events do nothing. clear() drops every reference except
 * the listener.
 */
package app.dashboard.widgets

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.dashboard.adapters.DashboardEventListener
import app.grid.DataStreamMap
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.dashboard.views.WidgetZenbefenNumberInputLayout
import cc.zenbefen.model.core.widget.interfaces.NumberInput
import cc.zenbefen.theme.material.ZenbefenNumberEditText

class NumberInputPresenter : WidgetZenbefenNumberInputLayout.NumberInputListener {

    private var listener: DashboardEventListener? = null
    private var layout: WidgetZenbefenNumberInputLayout? = null
    private var numberInput: NumberInput? = null
    /**
     * Last text written to the model, used to skip re-applying text that has not changed.
     */
    private var lastValue: String? = null
    private var streamResolver: DataStreamMap? = null

    /**
     * Adds or subtracts one step from the editor's current value. With loop on, passing a bound
     * wraps to the other end: min 0, max 10, step 3 turns 9 into 0. With loop off the value is
     * clamped, so 9 becomes 10. It returns early if no layout or input is set.
     */
    private fun stepValue(add: Boolean) {
        val layout = this.layout ?: return
        val edit = layout.numberEdit
        val numberInput = this.numberInput ?: return
        var number = edit.value

        if (add) {
            number += numberInput.step
            if (numberInput.isLoopOn) {
                if (number.compareTo(numberInput.max) > 0) {
                    number = numberInput.min
                }
            } else {
                // max.coerceAtMost(number) is min(max, number), the upper clamp.
                number = numberInput.max.coerceAtMost(number)
            }
        } else {
            number -= numberInput.step
            if (numberInput.isLoopOn) {
                if (number.compareTo(numberInput.min) < 0) {
                    number = numberInput.max
                }
            } else {
                number = numberInput.min.coerceAtLeast(number)
            }
        }

        // The stepped number is shown first, then the editor's formatted text is applied, so the
        // sent value matches the display.
        edit.setValue_(number)
        applyInput(numberInput, edit.valueText1)
    }

    private fun applyInput(input: NumberInput, value: String) {
        lastValue = value
        input.value = value

        // The model value is updated either way, but a server write happens only when the input is
        // ready and the resolver finds a stream for it.
        if (input.isReadyForHardwareAction) {
            val resolver = streamResolver

            resolver?.findForWidget(input)?.let {
                listener?.onServerAction(WriteValueAction.obtain(input.targetId, input, it, value))
            }
        }

        input.analytics?.let {
            // Analytics needs both the enabled flag and a non-empty title, which makes the !!
            // below safe to reach.
            if (it.enabled && !it.title.isNullOrEmpty()) {
                listener?.onStringPairUpdate(it.title!!, value)
            }
        }
    }

    override fun onNumberChanged(edit: ZenbefenNumberEditText, value: Double) {
        numberInput?.let {
            val newValue = edit.valueText1
            // Comparing text avoids sending the same value twice when the editor reports a change
            // that is already applied.
            if (newValue != lastValue) {
                applyInput(it, newValue)
            }
        }
    }

    override fun onPlusClick() {
        stepValue(true)
    }

    override fun onMinusClick() {
        stepValue(false)
    }

    fun clear() {
        layout = null
        numberInput = null
        lastValue = null
        streamResolver = null
    }

    fun setListener(listener: DashboardEventListener?) {
        this.listener = listener
    }

    fun setNumberInput(numberInput: NumberInput) {
        this.numberInput = numberInput
        // Seeding lastValue from the model means the initial text is not sent back as a change.
        this.lastValue = numberInput.value
    }

    fun setLayout(layout: WidgetZenbefenNumberInputLayout) {
        this.layout = layout
    }

    fun setStreamResolver(streamResolver: DataStreamMap?) {
        this.streamResolver = streamResolver
    }

    /**
     * Only the IME_NULL, SEND and DONE actions commit the value and hide the keyboard. For any
     * other action it returns false so default handling continues.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_NULL
            && actionId != EditorInfo.IME_ACTION_SEND
            && actionId != EditorInfo.IME_ACTION_DONE
        ) {
            return false
        }

        numberInput?.let {
            // Assumes the editor view is a ZenbefenNumberEditText.
            applyInput(it, (v as ZenbefenNumberEditText).valueText1)
        }

        (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(v.windowToken, 0)

        return true
    }
}
