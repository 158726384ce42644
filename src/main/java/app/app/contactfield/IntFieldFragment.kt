package app.contactfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.zenbefen.model.core.device.metafields.IntMetaField
import databinding.IntFieldBinding
import app.resources5.ResourceIds
import app.util2.StringUtils

class IntFieldFragment : MetaFieldFragment<IntMetaField>(IntMetaField::class.java) {

    private var binding: IntFieldBinding? = null

    /**
     * Returns the validation message. Null or empty means the input is accepted, and only then is
     * the value parsed as Int, stored and announced.
     */
    override fun getInputText(): String? {
        val error = binding?.inputLayout?.validate()
        if (error.isNullOrEmpty()) {
            getMetaField()?.let {
                it.value = binding!!.inputLayout.editText.value.toInt()
                notifyValueChanged()
            }
        }
        return error
    }

    override fun bindMetaField(metaField: IntMetaField) {
        binding?.let { binding ->
            binding.icon.text = StringUtils.unescapeHexCharOrDefault(metaField.icon, getString(ResourceIds.defaultIcon))
            binding.title.text = metaField.name
            binding.title.visibility = if (isNameVisible()) View.VISIBLE else View.GONE
            binding.description.text = metaField.description
            binding.description.visibility = if (metaField.description.isNullOrEmpty()) View.GONE else View.VISIBLE

            // The input widget works in doubles, so decimals are turned off and the Int value is
            // widened on the way in.
            binding.inputLayout.isDecimalSupported = false
            // Limits and step come from the meta field on every bind, so a rebind picks up changed
            // bounds.
            binding.inputLayout.minValue = metaField.min
            binding.inputLayout.maxValue = metaField.max
            binding.inputLayout.step = metaField.step
            binding.inputLayout.setValue(metaField.value.toDouble())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = IntFieldBinding.inflate(inflater, container, false)
        this.binding = binding
        // Min and max set in bindMetaField are enforced by the widget.
        binding.inputLayout.isMinMaxEnforced = true
        // Each widget change is stored in the meta field right away, not only when getInputText
        // runs.
        binding.inputLayout.setOnValueChangedListener { _, value ->
            getMetaField()?.let {
                it.value = value.toInt()
                notifyValueChanged()
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached before the binding is dropped, so later widget changes no longer reach this
        // fragment's meta field.
        binding?.inputLayout?.setOnValueChangedListener(null)
        binding = null
    }
}
