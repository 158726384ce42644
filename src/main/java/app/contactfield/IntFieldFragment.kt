/*
 * Edits an integer meta field through a numeric input widget. Values are written back to the
 * field, with notifyValueChanged, in two places: the widget's change listener and a successful
 * validation in getInputText. The binding and its listener live from onCreateView to
 * onDestroyView. The limits and the current value are applied in bindMetaField.
 */
package app.contactfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.IntMetaField
import app.databinding.IntFieldBinding
import app.resources5.ResourceIds
import app.util2.StringUtils

class IntFieldFragment : MetaFieldFragment(IntMetaField::class.java) {

    private var binding: IntFieldBinding? = null

    /**
     * Returns the widget's validation message. Null or empty means the input is valid.
     */
    override fun getInputText(): String? {
        val error = binding?.input?.validate()
        // Only valid input is committed, so the field keeps its last good value while an error is
        // shown.
        if (error.isNullOrEmpty()) {
            (metaField as IntMetaField?)?.let {
                it.value = binding!!.input.editText.value.toInt()
                notifyValueChanged()
            }
        }
        return error
    }

    override fun bindMetaField(metaField: MetaField) {
        metaField as IntMetaField
        binding?.let { binding ->
            binding.icon.text = StringUtils.unescapeHexCharOrDefault(metaField.icon, getString(ResourceIds.defaultIcon))
            binding.title.text = metaField.name
            binding.title.visibility = if (isNameVisible) View.VISIBLE else View.GONE
            binding.description.text = metaField.description
            binding.description.visibility = if (metaField.description.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Decimals are turned off so only whole numbers can be entered. The step is converted
            // to float and the value to double to match the widget's setters.
            binding.input.setDecimalSupported(false)
            binding.input.setMinValue(metaField.min)
            binding.input.setMaxValue(metaField.max)
            binding.input.setStep(metaField.step.toFloat())
            binding.input.setValue(metaField.value.toDouble())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = IntFieldBinding.inflate(inflater, container, false)
        this.binding = binding
        // Values are held within min and max from the moment the view is created, before any field
        // is bound.
        binding.input.setMinMaxEnforced(true)
        binding.input.setOnValueChangedListener { _, value ->
            (metaField as IntMetaField?)?.let {
                it.value = value.toInt()
                notifyValueChanged()
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before the binding is dropped, so the old widget can no longer
        // write into the meta field.
        binding?.input?.setOnValueChangedListener(null)
        binding = null
    }
}
