/*
 * Number stepper made from an inflated layout: an editable number field with an increase button
 * and a decrease button. Both constructors inflate and bind the children. Clicks, value changes
 * and editor actions are then routed to one optional NumberInputListener. When either button is
 * laid out, the field's start or end padding is set from that button's width. All AutoSizeTextView
 * calls, enablement and font size are passed on to the number field.
 */
package cc.zenbefen.dashboard.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding3.WidgetNumberStepperBinding
import app.grid.FontScale
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.WidgetGridLayout.AutoSizeTextView
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.theme.material.ZenbefenNumberEditText

class WidgetZenbefenNumberInputLayout : ConstraintLayout,
    AutoSizeTextView {

    constructor(context: Context) : super(context) {
        setupViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupViews(context)
    }

    /**
     * Set by setupViews in both constructors, and every member that reads it depends on that.
     */
    private lateinit var binding: WidgetNumberStepperBinding

    var listener: NumberInputListener? = null

    private fun setupViews(context: Context) {
        // Attaches the layout's views under this layout, where bind then looks them up.
        inflate(context, LayoutIds.numberStepper, this)

        binding = WidgetNumberStepperBinding.bind(this)

        // Clicks and value changes reach the listener only while it is non-null; otherwise they
        // are dropped.
        binding.increaseButton.setOnClickListener(::handlePlusClick)
        binding.increaseButton.addOnLayoutChangeListener(::onPlusLayoutChanged)

        binding.decreaseButton.setOnClickListener(::handleMinusClick)
        binding.decreaseButton.addOnLayoutChangeListener(::onMinusLayoutChanged)

        binding.valueInput.includeFontPadding = false
        binding.valueInput.lockFinish()
        binding.valueInput.onValueChangedListener = ::onValueChanged
        binding.valueInput.setOnEditorActionListener(::onInputEditorAction)
    }

    private fun handlePlusClick(view: View) {
        listener?.onPlusClick()
    }

    private fun handleMinusClick(view: View) {
        listener?.onMinusClick()
    }

    private fun onPlusLayoutChanged(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val input = binding.valueInput

        // Start padding becomes the button width less the button's end padding. For example, a 48
        // px wide button with 8 px end padding gives the field 40 px of start padding. The other
        // sides keep their current padding.
        input.setPaddingRelative(
            right - left - binding.increaseButton.paddingEnd,
            input.paddingTop,
            input.paddingEnd,
            input.paddingBottom
        )
    }

    private fun onMinusLayoutChanged(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val input = binding.valueInput

        // Mirrors the increase case: only the end padding follows the decrease button's width less
        // its start padding. The start padding set by the other listener is kept.
        input.setPaddingRelative(
            input.paddingStart,
            input.paddingTop,
            right - left - binding.decreaseButton.paddingStart,
            input.paddingBottom
        )
    }

    private fun onInputEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // With no listener the action is reported as not handled, so the TextView's default editor
        // handling still applies.
        return listener?.onEditorAction(v, actionId, event) ?: false
    }

    private fun onValueChanged(valueInput: ZenbefenNumberEditText, value: Double) {
        listener?.onNumberChanged(valueInput, value)
    }

    override fun isWrapHeight(): Boolean {
        return binding.valueInput.isWrapHeight()
    }

    override fun getFontFamilyId(): Int {
        return binding.valueInput.getFontFamilyId()
    }

    override fun setFontSizeFactorHelper(factorHelper: FontScale) {
        binding.valueInput.setFontSizeFactorHelper(factorHelper)
    }

    override fun getFontSizeFactorHelper(): FontScale? {
        return binding.valueInput.getFontSizeFactorHelper()
    }

    override fun getFontTypeface(): Typeface? {
        return binding.valueInput.getFontTypeface()
    }

    override fun setTextSizeMax(textSizeMax: Float) {
        binding.valueInput.setTextSizeMax(textSizeMax)
    }

    override fun setEnabled(enabled: Boolean) {
        // Passes the state on to the field and both buttons, so a disabled stepper can neither be
        // typed into nor stepped.
        super.setEnabled(enabled)
        binding.valueInput.isEnabled = enabled
        binding.increaseButton.isEnabled = enabled
        binding.decreaseButton.isEnabled = enabled
    }

    val numberEdit: ZenbefenNumberEditText
        get() = binding.valueInput

    val plusButton: WidgetStepButton
        get() = binding.increaseButton

    val minusButton: WidgetStepButton
        get() = binding.decreaseButton

    fun getThemeFont(): String {
        return binding.valueInput.getThemeFont()
    }

    fun setFontSize(fontSize: FontSize) {
        binding.valueInput.setFontSize(fontSize)
    }

    /**
     * Inherits onEditorAction from TextView.OnEditorActionListener, so one object receives editor
     * actions as well as value changes and step clicks.
     */
    interface NumberInputListener : TextView.OnEditorActionListener {
        fun onNumberChanged(valueInput: ZenbefenNumberEditText, value: Double)
        fun onPlusClick()
        fun onMinusClick()
    }

}
