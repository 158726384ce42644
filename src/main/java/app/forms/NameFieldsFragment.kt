/*
 * Edits a first-name/last-name pair held in a NamePairMetaField through two text inputs.
 * bindMetaField casts the field and fills both inputs, each with its value and required flag.
 * onCreateView inflates the view and attaches a validation listener to each input, and those
 * listeners write typed text back through the two setter objects. The binding exists only between
 * onCreateView and onDestroyView, so promptView must not be read outside that window.
 */
package app.forms

import app.databinding.NameFieldsBinding
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.meta.AppMetaField
import app.meta.NamePairMetaField

class NameFieldsFragment : AbstractAppMetaFieldFragment(NamePairMetaField::class.java) {

    private var binding: NameFieldsBinding? = null
    /**
     * Shared by both validation listeners, which use the keys "firstName" and "lastName".
     */
    private val fieldValues = ArrayMap<String, String?>()

    override val promptView: TextView
        get() {
            return binding!!.prompt
        }

    override fun bindMetaField(field: AppMetaField) {
        // Throws ClassCastException if any other AppMetaField type is passed.
        field as NamePairMetaField
        bindNameFields(field)
    }

    override fun isValid(): Boolean {
        // With no view, validate() is never called and the null result counts as valid, so isValid
        // returns true.
        val firstNameValid = binding?.editFirstName?.validate().isNullOrEmpty()
        // The last name is only validated once the first name passes.
        return firstNameValid && binding?.editLastName?.validate().isNullOrEmpty()
    }

    fun bindNameFields(metaField: NamePairMetaField) {
        // Calls the parent's bindMetaField directly, because calling this class's override would
        // call bindNameFields again and recurse forever.
        super.bindMetaField(metaField)
        // Before onCreateView the binding is null, so only the parent binding runs and the inputs
        // stay unfilled.
        binding?.editFirstName?.apply {
            setText(metaField.getFirstValue())
            setRequired(metaField.isFirstSet())
        }
        binding?.editLastName?.apply {
            setText(metaField.getSecondValue())
            setRequired(metaField.isSecondSet())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = NameFieldsBinding.inflate(inflater, container, false)
        this.binding = binding
        attachValidationListener(binding.editFirstName, this, fieldValues, "firstName", FirstNameSetter)
        attachValidationListener(binding.editLastName, this, fieldValues, "lastName", LastNameSetter)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Stateless callback handed to the first-name listener, which stores typed text as the pair's
     * first value.
     */
    private object FirstNameSetter : (AppMetaField, String) -> Unit {
        override fun invoke(field: AppMetaField, value: String) {
            field as NamePairMetaField
            field.setFirst(value)
        }
    }

    private object LastNameSetter : (AppMetaField, String) -> Unit {
        override fun invoke(field: AppMetaField, value: String) {
            field as NamePairMetaField
            field.setSecond(value)
        }
    }

    companion object

}
