/*
 * Shows a numeric meta field in a number input and writes the user's value back to that field.
 * onCreateView inflates the binding and adds a listener that stores each changed value and calls
 * notifyValueChanged. bindMetaField casts the field and fills the icon, title, description and
 * input limits, then lets the subclass's configureInput adjust the input. getInputText validates
 * the input and stores the value only when validation gives no message. The binding exists only
 * between onCreateView and onDestroyView.
 */
package app.contactfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.databinding.IntFieldBinding
import app.resources5.ResourceIds
import app.util2.StringUtils
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.AbstractNumberMetaField
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout
import kotlin.math.abs

abstract class NumberMetaFieldFragment(clazz: Class<out MetaField>) : MetaFieldFragment(clazz) {

    private var binding: IntFieldBinding? = null

    override fun bindMetaField(field: MetaField) {
        // A field that is not an AbstractNumberMetaField makes this cast throw.
        bindNumberField(field as AbstractNumberMetaField)
    }

    protected open fun bindNumberField(metaField: AbstractNumberMetaField) {
        binding?.run {
            icon.text = StringUtils.unescapeHexCharOrDefault(metaField.icon, getString(ResourceIds.defaultIcon))
            title.text = metaField.name
            title.isVisible = isNameVisible
            description.text = metaField.description
            description.isVisible = !metaField.description.isNullOrEmpty()
            input.run {
                setDigitsAfterZero(2)
                setDigitsBeforeZero(computeDigitsBeforeZero(metaField))
                setMinValue(metaField.min)
                setMaxValue(metaField.max)
                setStep(metaField.step)
                // The subclass hook runs after the shared limits are set, so anything it sets
                // replaces them.
                configureInput(input, metaField)
            }
        }
    }

    // Number of integer digits needed to show the largest absolute bound
    private fun computeDigitsBeforeZero(field: AbstractNumberMetaField): Int {
        // Example: min -150.5 and max 20 give 150.5, which truncates to 150, so three digits. If
        // both bounds are below 1, the result is "0", so one digit.
        val maxNumber = abs(field.min).coerceAtLeast(abs(field.max))
        val maxlen = maxNumber.toInt().toString().length
        return maxlen
    }

    protected abstract fun configureInput(input: ZenbefenNumberInputLayout, metaField: AbstractNumberMetaField)

    override fun getInputText(): String? {
        // A null or empty result counts as valid, and only then is the typed value stored.
        val result = binding?.input?.validate()
        if (result.isNullOrEmpty()) {
            metaField?.run {
                this as AbstractNumberMetaField
                this.value = binding!!.input.editText.value
                notifyValueChanged()
            }
        }
        return result
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = IntFieldBinding.inflate(inflater, parent, false)
        binding = b
        b.input.run {
            // Enforcing the limits keeps values set earlier through setMinValue and setMaxValue in
            // force.
            setMinMaxEnforced(true)
            setOnValueChangedListener { _, value ->
                metaField?.run {
                    this as AbstractNumberMetaField
                    this.value = value
                    notifyValueChanged()
                }
            }
        }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before the binding is dropped, so later callbacks cannot reach a
        // destroyed view.
        binding?.input?.setOnValueChangedListener(null)
        binding = null
    }
}
