/*
 * A list-item row with three number inputs for a minimum, a maximum and a default value, plus a
 * title view that shows a range error. init connects each input's value listener so that it
 * forwards all three current values to the optional outer listener. Edits to min or max first run
 * validateRange, and the new bound reaches the default input only when min is below max.
 * applyFormat loads values and decimal settings into all three inputs and then validates. The
 * getters read the lateinit binding, so nothing works before init.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import app.ui.binding9.ThreeNumberInputBinding
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout

class ZenbefenListItemNumberMinMaxDefaultValueInputLayout @JvmOverloads constructor(context: Context,
                                                                                  attrs: AttributeSet? = null)
    : ZenbefenListItemLayout(context, attrs, ThemeAttrs.listItemStyle) {

    private lateinit var binding: ThreeNumberInputBinding
    var onValueChangedListener: ValueChangedListener? = null

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = ThreeNumberInputBinding.inflate(LayoutInflater.from(context), this)

        defaultValueInput.setMinMaxEnforced(true)
        // field types: 0 for the min input, 1 for the max input
        minNumberInput.editText.setFieldType(0)
        maxNumberInput.editText.setFieldType(1)
        minNumberInput.editText.requestImmediateFinish(false)
        maxNumberInput.editText.requestImmediateFinish(false)

        // validateRange gets the new min while max is read from the other input. For example, min
        // 10 against max 5 shows the error and leaves the default input's minimum unchanged, but
        // the outer listener still receives 10, 5 and the current default.
        minNumberInput.setOnValueChangedListener { _, value ->
            if (validateRange(minValue = value)) {
                defaultValueInput.setMinValue(value)
            }
            onValueChangedListener?.onValueChanged(
                minValue = value,
                maxValue = maxNumberInput.editText.value,
                defaultValue = defaultValueInput.editText.value
            )
        }

        // This mirrors the min listener. Here the new max is checked against the current min, and
        // the new max goes to the default input only when the pair is valid.
        maxNumberInput.setOnValueChangedListener { _, value ->
            if (validateRange(maxValue = value)) {
                defaultValueInput.setMaxValue(value)
            }
            onValueChangedListener?.onValueChanged(
                minValue = minNumberInput.editText.value,
                maxValue = value,
                defaultValue = defaultValueInput.editText.value
            )
        }

        defaultValueInput.editText.hint = ""
        // Default edits are not range-checked here and always reach the outer listener together
        // with the current min and max.
        defaultValueInput.setOnValueChangedListener { _, value ->
            onValueChangedListener?.onValueChanged(
                minValue = minNumberInput.editText.value,
                maxValue = maxNumberInput.editText.value,
                defaultValue = value
            )
        }
    }

    internal val defaultValueInput: ZenbefenNumberInputLayout
        get() {
            return binding.thirdInputLayout
        }

    internal val maxNumberInput: ZenbefenNumberInputLayout
        get() {
            return binding.secondInputLayout
        }

    internal val minNumberInput: ZenbefenNumberInputLayout
        get() {
            return binding.firstInputLayout
        }

    /**
     * Null values fall back to 0.0 for min and default and to 255.0 for max. Decimal support is
     * switched on only when format.digitsAfterZero is above zero.
     */
    fun applyFormat(minValue: Double?, maxValue: Double?, defaultValue: Double?, format: DecimalsFormat) {
        minNumberInput.apply {
            this.setRequired(false)
            this.setDecimalSupported(format.digitsAfterZero > 0)
            this.setDigitsAfterZero(format.digitsAfterZero)
            this.setValue(minValue ?: 0.0)
        }
        maxNumberInput.apply {
            this.setRequired(false)
            this.setDecimalSupported(format.digitsAfterZero > 0)
            this.setDigitsAfterZero(format.digitsAfterZero)
            this.setValue(maxValue ?: 255.0)
        }
        defaultValueInput.apply {
            this.setRequired(false)
            this.setDecimalSupported(format.digitsAfterZero > 0)
            this.setDigitsAfterZero(format.digitsAfterZero)
            this.setValue(defaultValue ?: 0.0)
        }
        // With no arguments, this rereads both inputs, so the error line matches the pair just
        // loaded. For example, null min and max give 0.0 and 255.0, which pass. The Boolean result
        // is not used here.
        validateRange()
    }

    /**
     * Checks that min < max and shows a validation error otherwise.
     */
    fun validateRange(minValue: Double = minNumberInput.editText.value,
                      maxValue: Double = maxNumberInput.editText.value): Boolean {
        // Equal values also count as invalid because the test is >=. For example, min 5 and max 5
        // show the error and return false.
        if (minValue >= maxValue) {
            binding.titleText.setText(ResourceIds.minMaxError)
            // Visibility is written only when it actually changes.
            if (binding.titleText.visibility != View.VISIBLE) {
                binding.titleText.visibility = View.VISIBLE
            }
        } else {
            binding.titleText.setText(null)
            if (binding.titleText.visibility != View.GONE) {
                binding.titleText.visibility = View.GONE
            }
            return true
        }
        return false
    }

    /**
     * onValueChanged receives all three values each time any one input changes, whether or not the
     * range is valid.
     */
    interface ValueChangedListener {
        fun onValueChanged(minValue: Double, maxValue: Double, defaultValue: Double)
    }
}
