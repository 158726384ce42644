/*
 * Fragment for a ChoiceField edited through a picker. Binding copies the required flag, label and
 * current value onto the picker, and a tap opens a chooser. With no choices, only the field with
 * id 123 gets a time zone list. More than five choices open a list dialog, and five or fewer open
 * an options sheet. The child dialogs report back through the country and option callbacks, which
 * set the picker text, validate it and, on success, store the value as the field's label.
 */
package app.forms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.dialogs.OptionsSheet
import app.meta.AppMetaField
import app.meta.ChoiceField
import app.resources5.ResourceIds
import app.util2.FormatUtils
import cc.zenbefen.theme.input.ZenbefenPickerLayout
import databinding.PickerMetaFieldBinding

/**
 * Arguments are read as ChoiceField, which the casts to ChoiceField below rely on.
 */
class PickerMetaFieldFragment : AbstractAppMetaFieldFragment(
    ChoiceField::class.java
), CountrySelectionListener, OptionsSheet.OptionSelectedListener {
    private var _binding: PickerMetaFieldBinding? = null
    private val binding: PickerMetaFieldBinding
        get() = _binding!!

    override val promptView: TextView
        get() = binding.prompt

    override fun bindMetaField(metaField: AppMetaField) {
        super.bindMetaField(metaField)

        // The field is smart-cast from here on; a field of any other class throws
        // ClassCastException at this line.
        metaField as ChoiceField

        val inputLayout: ZenbefenPickerLayout = binding.picker
        inputLayout.setRequired(metaField.isRequired())
        if (metaField.name.isNullOrEmpty()) {
            if (metaField.type != -1) {
                inputLayout.setLabel(metaField.type)
            }
        } else {
            inputLayout.setLabel(metaField.name)
        }
        inputLayout.setText(metaField.label)

        // 123 is the time zone field
        if (metaField.id == 123) {
            binding.helper.setText(ResourceIds.timeZoneHelperText)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PickerMetaFieldBinding.inflate(inflater, container, false)
        binding.picker.setOnClickListener {
            showPicker()
        }
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the click listener, which captures this fragment, before the binding is
        // dropped.
        _binding?.picker?.setOnClickListener(null)
        _binding = null
    }

    private fun showPicker() {
        // When there are no choices and the id is not 123, this returns without showing any
        // dialog.
        val choices = (getMetaField() as ChoiceField?)?.choices
        if (choices == null) {
            if ((getMetaField() as ChoiceField?)?.id == 123) {
                ListPickerDialog.createTimeZonePicker(
                    (getMetaField() as ChoiceField?)?.label?.toString()
                ).show(
                    childFragmentManager,
                    "TimeZoneListPicker"
                )
            }
            return
        }
        // Example: six choices open the list dialog, with the current label passed as a string;
        // five choices go to the options sheet.
        if (choices.size > 5) {
            ListPickerDialog.createWithTitleSelection(
                getMetaField()?.name,
                choices,
                (getMetaField() as ChoiceField?)?.label?.toString(),
                false,
                false
            ).show(childFragmentManager, "OptionsPicker")
        } else {
            val options = ArrayList<OptionsSheet.Option>(choices.size)
            // Each option is built with its position i, and onOptionSelected treats its index as a
            // position in choices.
            for ((i, choice) in choices.withIndex()) {
                options.add(
                    OptionsSheet.Option.newBuilderWithSizes(10, i)
                        .setTitle(choice).build()
                )
            }

            // The default title is used only when the name is null; an empty name is passed
            // through as is.
            OptionsSheet.newInstanceWithTitle(
                getMetaField()?.name ?: getString(ResourceIds.pickerDefaultTitle),
                options.toTypedArray(),
            ).show(childFragmentManager, "OptionsPicker")
        }
    }

    /**
     * The time zone field shows a name formatted by FormatUtils but stores the raw value as its
     * label. Other fields show and store the value unchanged. The label changes only when validate
     * returns null.
     */
    override fun onCountrySelected(id: String?, index: Int, value: String?) {
        if ((getMetaField() as ChoiceField?)?.id == 123)
            binding.picker.setText(FormatUtils.getTimeZoneName(value))
        else
            binding.picker.setText(value)
        binding.picker.validate()
        if (binding.picker.validate() == null) {
            (getMetaField() as ChoiceField?)?.label = value
        }
    }

    override fun onOptionSelected(title: String?, index: Int) {
        val choices = (getMetaField() as ChoiceField?)?.choices
        // With no choices, or an index outside 0 until size, both the picker and the field stay
        // unchanged.
        if (choices == null || index < 0 || index >= choices.size)
            return
        binding.picker.setText(choices[index])
        if (binding.picker.validate() == null) {
            (getMetaField() as ChoiceField?)?.label = choices[index]
        }
    }
}
