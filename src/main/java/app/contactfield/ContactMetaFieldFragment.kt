/*
 * Edits one contact entry (name, email, phone and address parts) inside a larger metadata form,
 * keeping the on-screen inputs, a per-field error map and the bound ContactMetaField in step.
 * bindContactMetaField fills and shows or hides each input. Input listeners set up in
 * onCreateView, plus the address-search and country-picker callbacks, copy accepted text back into
 * the model. validate and getInputText re-check the visible inputs before reporting. The view
 * binding exists only between onCreateView and onDestroyView, so every method that reaches the
 * views must run inside that window.
 */
package app.contactfield

import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ContactFieldBinding
import app.dialogs.AddressSearchDialogFragment
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import validation.ValidatedInput
import app.resources5.ResourceIds
import app.util2.StringUtils
import cc.zenbefen.model.additional.Address
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.ContactMetaField
import cc.zenbefen.theme.input.ZenbefenPhoneNumberInputLayout
import cc.zenbefen.theme.input.ZenbefenPickerLayout
import cc.zenbefen.theme.input.ZenbefenTextInputLayout

class ContactMetaFieldFragment : MetaFieldFragment(ContactMetaField::class.java),
    AddressSearchDialogFragment.OnAddressSearchedListener,
    CountrySelectionListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the views are not kept after the
     * fragment's view is gone.
     */
    private var binding: ContactFieldBinding? = null

    /**
     * Maps each field key from the companion object to that field's current error message, or null
     * when it has none. Hidden fields are removed from the map, so they cannot block the form.
     */
    private val validationErrors = ArrayMap<String, String?>()

    /**
     * Skips null entries and returns the first message left in the map's iteration order. It
     * returns null when every entry is null or the map is empty.
     */
    private fun firstValidationError(): String? {
        return validationErrors.values.filterNotNull().firstOrNull()
    }

    /**
     * The non-null assertion throws if a caller reaches the views before onCreateView or after
     * onDestroyView.
     */
    private fun getBinding(): ContactFieldBinding {
        return binding!!
    }

    /**
     * Every field is given the same required flag, the mandatory flag of the whole entry, so no
     * single part can be optional on its own.
     */
    private fun bindField(
        editText: ValidatedInput,
        text: String?,
        visible: Boolean,
        required: Boolean,
        fieldNameKey: String,
    ) {
        editText.setText(text)
        editText.setRequired(required)
        // A visible field is validated only when it already has text, so an empty field does not
        // show an error as soon as the form opens. Its current error is still recorded under its
        // key.
        if (visible) {
            if (!text.isNullOrEmpty()) {
                editText.validate()
            }
            validationErrors[fieldNameKey] = editText.validationError
            (editText as View).visibility = View.VISIBLE
        } else {
            validationErrors.remove(fieldNameKey)
            (editText as View).visibility = View.GONE
        }
    }

    /**
     * Only fields shown on screen are checked; gone fields keep no entry after bindField. Only the
     * street-address result is written into validationErrors here.
     */
    private fun validateVisibleFields() {
        if (getBinding().editFirstName.visibility == View.VISIBLE) {
            getBinding().editFirstName.validate()
        }
        if (getBinding().editLastName.visibility == View.VISIBLE) {
            getBinding().editLastName.validate()
        }
        if (getBinding().editEmail.visibility == View.VISIBLE) {
            getBinding().editEmail.validate()
        }
        if (getBinding().editPhone.visibility == View.VISIBLE) {
            getBinding().editPhone.validate()
        }
        if (getBinding().editAddress1.visibility == View.VISIBLE) {
            getBinding().editAddress1.validate()
            validationErrors[STREET_ADDRESS] = getBinding().editAddress1.validate()
        }
        if (getBinding().editAddress2.visibility == View.VISIBLE) {
            getBinding().editAddress2.validate()
        }
        if (getBinding().editCity.visibility == View.VISIBLE) {
            getBinding().editCity.validate()
        }
        if (getBinding().editState.visibility == View.VISIBLE) {
            getBinding().editState.validate()
        }
        if (getBinding().editZip.visibility == View.VISIBLE) {
            getBinding().editZip.validate()
        }
        if (getBinding().actionCountry.visibility == View.VISIBLE) {
            getBinding().actionCountry.validate()
        }
    }

    /**
     * A null payload is ignored. The tag tells the pickers apart: "countryPicker" matches the tag
     * used when the country dialog is shown in onCreateView. Choosing a country sets the text and
     * clears the country error, and a "codePicker" choice changes only the phone input's region.
     */
    override fun onCountrySelected(tag: String?, position: Int, payload: String?) {
        if (payload != null) {
            if (tag == "countryPicker") {
                getBinding().actionCountry.setText(payload)
                validationErrors.remove(COUNTRY)
            } else if (tag == "codePicker") {
                getBinding().editPhone.setRegionCode(payload)
            }
        }
    }


    override fun bindMetaField(metaField: MetaField) {
        bindContactMetaField(metaField as ContactMetaField)
    }

    /**
     * Refreshes field validation before the base class decides the result.
     */
    override fun validate(): Boolean {
        validateVisibleFields()
        return super.validate()
    }

    /**
     * Returns the first non-null message in map order, or null when no error is recorded.
     */
    override fun getInputText(): String? {
        // Validation runs first, so the message reflects the text now on screen rather than the
        // last edit.
        validateVisibleFields()
        return firstValidationError()
    }

    protected fun bindContactMetaField(metaField: ContactMetaField) {
        // Uses the field's own icon after unescaping, or falls back to the contact icon resource
        // when that fails.
        getBinding().icon.text =
            StringUtils.unescapeHexCharOrDefault(metaField.icon, getString(ResourceIds.CONTACT_ICON))
        if (isNameVisible) {
            getBinding().name.text = metaField.name
        } else {
            getBinding().name.visibility = View.GONE
        }
        getBinding().description.text = metaField.description
        // The description is hidden when it is null or empty, so no blank line takes up space.
        getBinding().description.visibility =
            if (metaField.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        bindField(getBinding().editFirstName,
            metaField.firstName,
            metaField.isFirstNameEnabled,
            metaField.isMandatory,
            FIRST_NAME)
        bindField(getBinding().editLastName,
            metaField.lastName,
            metaField.isLastNameEnabled,
            metaField.isMandatory,
            LAST_NAME)
        bindField(getBinding().editEmail,
            metaField.email,
            metaField.isEmailEnabled,
            metaField.isMandatory,
            EMAIL)
        bindField(getBinding().editPhone,
            metaField.phone,
            metaField.isPhoneEnabled,
            metaField.isMandatory,
            PHONE)
        bindField(getBinding().editAddress1,
            metaField.streetAddress,
            metaField.isStreetAddressEnabled,
            metaField.isMandatory,
            STREET_ADDRESS)
        // Numbered address labels only when the other address line is enabled too
        if (metaField.isStreetAddress2Enabled) {
            getBinding().editAddress1.setLabel(ResourceIds.ADDRESS_LINE_1)
        } else {
            getBinding().editAddress1.setLabel(ResourceIds.ADDRESS)
        }
        bindField(getBinding().editAddress2,
            metaField.streetAddress2,
            metaField.isStreetAddress2Enabled,
            metaField.isMandatory,
            STREET_ADDRESS2)
        if (metaField.isStreetAddressEnabled) {
            getBinding().editAddress2.setLabel(ResourceIds.ADDRESS_LINE_2)
        } else {
            getBinding().editAddress2.setLabel(ResourceIds.ADDRESS)
        }
        bindField(getBinding().editCity,
            metaField.city,
            metaField.isCityEnabled,
            metaField.isMandatory,
            CITY)
        bindField(getBinding().editState,
            metaField.state,
            metaField.isStateEnabled,
            metaField.isMandatory,
            STATE)
        bindField(getBinding().editZip,
            metaField.zip,
            metaField.isZipEnabled,
            metaField.isMandatory,
            ZIP)
        bindField(getBinding().actionCountry,
            metaField.country,
            metaField.isCountryEnabled,
            metaField.isMandatory,
            COUNTRY)
    }

    /**
     * The street line is always filled. City, state, ZIP and country are filled only when visible,
     * so disabled parts of the model are not written. A value reaches the model only if its input
     * reports no error. For example, if the ZIP is rejected, it is still shown, its error is
     * stored, and the model keeps the previous ZIP.
     */
    override fun onAddressSelected(address: Address) {
        getBinding().editAddress1.setText(address.streetAddress)
        val validationError = getBinding().editAddress1.validate()
        validationErrors[STREET_ADDRESS] = validationError
        if (validationError.isNullOrEmpty()) {
            (metaField as ContactMetaField?)?.apply {
                streetAddress = address.streetAddress
            }
        }
        if (getBinding().editCity.visibility == View.VISIBLE) {
            getBinding().editCity.setText(address.city)
            val validationError = getBinding().editCity.validate()
            validationErrors[CITY] = validationError
            if (validationError.isNullOrEmpty()) {
                (metaField as ContactMetaField?)?.apply {
                    city = address.city
                }
            }
        }
        if (getBinding().editState.visibility == View.VISIBLE) {
            getBinding().editState.setText(address.state)
            val validationError = getBinding().editState.validate()
            validationErrors[STATE] = validationError
            if (validationError.isNullOrEmpty()) {
                (metaField as ContactMetaField?)?.apply {
                    state = address.state
                }
            }
        }
        if (getBinding().editZip.visibility == View.VISIBLE) {
            getBinding().editZip.setText(address.zip)
            val validationError = getBinding().editZip.validate()
            validationErrors[ZIP] = validationError
            if (validationError.isNullOrEmpty()) {
                (metaField as ContactMetaField?)?.apply {
                    zip = address.zip
                }
            }
        }
        if (getBinding().actionCountry.visibility == View.VISIBLE) {
            getBinding().actionCountry.setText(address.country)
            val validationError = getBinding().actionCountry.validate()
            validationErrors[COUNTRY] = validationError
            if (validationError.isNullOrEmpty()) {
                (metaField as ContactMetaField?)?.apply {
                    country = address.country
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is inflated with attachToRoot false because the fragment framework attaches
        // the returned root view itself.
        val binding = ContactFieldBinding.inflate(inflater, container, false)
        this.binding = binding
        // Each input gets the shared error map, its own key and a setter that writes accepted text
        // into the matching ContactMetaField property.
        binding.editFirstName.setTextValidator<ContactMetaField>(this, validationErrors, FIRST_NAME) { metaField, text ->
            metaField.firstName = text
        }
        binding.editLastName.setTextValidator<ContactMetaField>(this, validationErrors, LAST_NAME) { metaField, text ->
            metaField.lastName = text
        }
        binding.editEmail.setTextValidator<ContactMetaField>(this, validationErrors, EMAIL) { metaField, text ->
            metaField.email = text
        }
        binding.editPhone.setTextValidator<ContactMetaField>(this, validationErrors, PHONE) { metaField, text ->
            metaField.phone = text
        }
        binding.editAddress1.setTextValidator<ContactMetaField>(this, validationErrors, STREET_ADDRESS) { metaField, text ->
            metaField.streetAddress = text
        }
        binding.editAddress2.setTextValidator<ContactMetaField>(this, validationErrors, STREET_ADDRESS2) { metaField, text ->
            metaField.streetAddress2 = text
        }
        binding.editCity.setTextValidator<ContactMetaField>(this, validationErrors, CITY) { metaField, text ->
            metaField.city = text
        }
        binding.editState.setTextValidator<ContactMetaField>(this, validationErrors, STATE) { metaField, text ->
            metaField.state = text
        }
        binding.editZip.setTextValidator<ContactMetaField>(this, validationErrors, ZIP) { metaField, text ->
            metaField.zip = text
        }
        binding.actionCountry.setTextValidator<ContactMetaField>(this, validationErrors, COUNTRY) { metaField, text ->
            metaField.country = text
        }


        // The address search starts from the street text already typed. Its result comes back
        // through onAddressSearched or onAddressSelected.
        binding.editAddress1.setOnClickListener { view ->
            val dialog: AddressSearchDialogFragment = AddressSearchDialogFragment.newInstance(
                binding.editAddress1.getText())
            dialog.show(childFragmentManager, "addressSearch")
        }

        binding.actionCountry.setOnClickListener { view ->
            val dialog: ListPickerDialog = ListPickerDialog.createCountryPicker(
                binding.actionCountry.getText())
            // This tag is the one onCountrySelected checks to tell a country choice from a
            // phone-code choice.
            dialog.show(childFragmentManager, "countryPicker")
        }

        return binding.root
    }

    /**
     * Removes the validation and click listeners before dropping the binding, so none of them can
     * fire into a fragment with no views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            editFirstName.setOnTextValidationChanged(null)
            editLastName.setOnTextValidationChanged(null)
            editEmail.setOnTextValidationChanged(null)
            editPhone.setOnTextValidationChanged(null)
            editAddress1.setOnTextValidationChanged(null)
            editAddress1.setOnClickListener(null)
            editAddress2.setOnTextValidationChanged(null)
            editCity.setOnTextValidationChanged(null)
            editState.setOnTextValidationChanged(null)
            editZip.setOnTextValidationChanged(null)
            actionCountry.setOnTextValidationChanged(null)
            actionCountry.setOnClickListener(null)
        }
        binding = null
    }

    /**
     * Works like the street step of onAddressSelected: the text is shown and its error recorded,
     * and the model changes only when the error is null or empty.
     */
    override fun onAddressSearched(streetAddress: String) {
        getBinding().editAddress1.setText(streetAddress)
        val validationError = getBinding().editAddress1.validate()
        validationErrors[STREET_ADDRESS] = validationError
        if (validationError.isNullOrEmpty()) {
            (metaField as ContactMetaField?)?.apply {
                this.streetAddress = streetAddress
            }
        }
    }

    /**
     * These keys index validationErrors and are passed to setTextValidator. Each must stay
     * distinct, or two fields would overwrite each other's error.
     */
    companion object {
        private const val FIRST_NAME = "firstName"
        private const val LAST_NAME = "lastName"
        private const val EMAIL = "email"
        private const val PHONE = "phone"

        private const val STREET_ADDRESS = "street"
        private const val STREET_ADDRESS2 = "street2"
        private const val CITY = "city"

        private const val STATE = "state"
        private const val ZIP = "zip"

        private const val COUNTRY = "country"
    }
}
