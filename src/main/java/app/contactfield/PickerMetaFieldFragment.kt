/*
 * Base for meta fields edited by choosing from a list. Tapping the picker opens a ListPickerDialog
 * with the subclass's options. The choice comes back through onCountrySelected, which stores it
 * via onOptionSelected, redraws the text from the field and then validates. The binding exists
 * only between onCreateView and onDestroyView, so every use of it is null-safe.
 */
package app.contactfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.resources5.ResourceIds
import app.util2.StringUtils
import cc.zenbefen.model.core.device.MetaField
import databinding.PickerMetaFieldBinding

abstract class PickerMetaFieldFragment(clazz: Class<*>) : MetaFieldFragment(clazz),
    CountrySelectionListener {

    var binding: PickerMetaFieldBinding? = null
        private set


    private fun onPickerClicked(view: View) {
        showPicker()
    }

    /**
     * A null value is passed on as an empty string. The shown text comes from the field itself, so
     * it reflects whatever onOptionSelected stored.
     */
    override fun onCountrySelected(tag: String?, index: Int, value: String?) {
        onOptionSelected(index, value ?: "")
        metaField?.let { field ->
            binding?.picker?.setText(getSelectedText(field))
            val error = binding?.picker?.validate()
            if (!error.isNullOrEmpty()) {
                reportError(error)
            } else {
                notifyValueChanged()
            }
        }
    }

    /**
     * The prompt serves as both the empty-input error and the hint. showPicker reuses the hint as
     * the dialog title.
     */
    override fun bindMetaField(metaField: MetaField) {
        binding?.let {
            it.icon.text = StringUtils.unescapeHexCharOrDefault(metaField.icon, getString(ResourceIds.defaultIcon))
            if (isNameVisible) {
                it.name.text = metaField.name
            } else {
                it.name.visibility = View.GONE
            }
            it.description.text = metaField.description
            it.description.visibility = if (metaField.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            it.picker.run {
                setEmptyError(getString(ResourceIds.pickerPrompt, metaField.name))
                editText.hint = getString(ResourceIds.pickerPrompt, metaField.name)
                setRequired(metaField.isMandatory)
                setText(getSelectedText(metaField))
            }
        }
    }

    override fun getInputText(): String? {
        return binding?.picker?.validate()
    }

    protected open fun showPicker() {
        val field = metaField ?: return
        val options = getOptions(field)
        // The current choice is matched by its display text. Example: with options ["A","B"] and
        // text "C", the index is -1. A mandatory field then preselects "A"; an optional one passes
        // null, since getOrNull(-1) is null.
        var selectedIndex = options.indexOf(getSelectedText(field))
        if (selectedIndex < 0 && metaField?.isMandatory == true) {
            selectedIndex = 0
        }
        ListPickerDialog.factory.createWithTitleSelection(
            binding?.picker?.editText?.hint?.toString(),
            options,
            options.getOrNull(selectedIndex),
            metaField?.isMandatory == false,
            false
        ).show(childFragmentManager, "options")
    }

    protected abstract fun getOptions(metaField: MetaField): Array<String>

    protected abstract fun getSelectedText(metaField: MetaField): String?

    protected abstract fun onOptionSelected(index: Int, option: String)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PickerMetaFieldBinding.inflate(inflater, container, false)
        binding!!.picker.setOnClickListener(::onPickerClicked)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The click listener is cleared before the binding reference is dropped.
        binding?.let { it.picker.setOnClickListener(null) }
        binding = null
    }
}
