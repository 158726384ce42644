/*
 * Shows an address as up to five inputs backed by an IdentityMetaField, whose slots hold street
 * (first), city (second), country (third), state (fourth) and zip (fifth). bindMetaField copies
 * each present slot into its view and hides the views of absent slots. Edits flow back through the
 * validation listeners and setter objects, the address search dialog, the location lookup and the
 * country picker. The binding exists only between onCreateView and onDestroyView.
 */
package app.forms

import app.databinding.AddressFormBinding
import app.dialogs.AddressSearchDialogFragment
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.meta.AppMetaField
import app.meta.IdentityMetaField
import app.places.PlacesHelper
import cc.zenbefen.model.additional.Address

import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class AddressFieldFragment : AbstractAppMetaFieldFragment(IdentityMetaField::class.java),
        AddressSearchDialogFragment.OnAddressSearchedListener, CountrySelectionListener {

    private var _binding: AddressFormBinding? = null
    /**
     * Throws NullPointerException before onCreateView or after onDestroyView, so bindMetaField,
     * isValid and the dialog callbacks must run while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * A null lookup result is ignored; any other address fills every field through
     * onAddressSelected.
     */
    private val placesHelper = PlacesHelper {
        it?.let { onAddressSelected(it) }
    }

    /**
     * Holds validation error text under "street", "city", "state", "zip" and "country"; this class
     * only passes it to attachValidationListener and never reads it.
     */
    private val errors = ArrayMap<String, String?>()

    override val promptView: TextView
        get() = binding.prompt

    private val metaField: IdentityMetaField?
        get() = getMetaField() as IdentityMetaField?

    // Forwards to the typed overload below.
    override fun bindMetaField(metaField: AppMetaField) {
        bindMetaField(metaField as IdentityMetaField)
    }

    /**
     * Checks only the slots the meta field has, in street, city, zip, state, country order.
     * validate() runs on every present field even after an earlier one fails. With no meta field
     * bound, nothing is checked and the result is true.
     */
    override fun isValid(): Boolean {
        var isValid = true
        if (metaField?.hasFirst() == true) {
            val error = binding.editStreetAddress.validate()
            isValid = error.isNullOrEmpty()
        }

        if (metaField?.hasSecond() == true) {
            val error = binding.editCity.validate()
            isValid = isValid and error.isNullOrEmpty()
        }

        if (metaField?.hasFifth() == true) {
            val error = binding.editZip.validate()
            isValid = isValid and error.isNullOrEmpty()
        }

        if (metaField?.hasFourth() == true) {
            val error = binding.editState.validate()
            isValid = isValid and error.isNullOrEmpty()
        }

        if (metaField?.hasThird() == true) {
            val error = binding.pickerCountry.validate()
            isValid = isValid and error.isNullOrEmpty()
        }

        return isValid
    }

    fun bindMetaField(metaField: IdentityMetaField) {
        super.bindMetaField(metaField)

        // A missing street slot also hides the location button.
        if (metaField.hasFirst()) {
            binding.editStreetAddress.setText(metaField.getFirstValue())
            binding.editStreetAddress.setLabel(metaField.getFirstName())
            // The isFirstSet flag decides whether the input is marked required; the other slots
            // below follow the same value, label and required pattern.
            binding.editStreetAddress.setRequired(metaField.isFirstSet())
        } else {
            binding.editStreetAddress.visibility = View.GONE
            binding.locationButton.visibility = View.GONE
        }

        if (metaField.hasSecond()) {
            binding.editCity.setText(metaField.getSecondValue())
            binding.editCity.setLabel(metaField.getSecondName())
            binding.editCity.setRequired(metaField.isSecondSet())
        } else {
            binding.editCity.visibility = View.GONE
        }

        if (metaField.hasFifth()) {
            binding.editZip.setText(metaField.getFifthValue())
            binding.editZip.setLabel(metaField.getFifthName())
            binding.editZip.setRequired(metaField.isFifthSet())
        } else {
            binding.editZip.visibility = View.GONE
        }

        if (metaField.hasFourth()) {
            binding.editState.setText(metaField.getFourthValue())
            binding.editState.setLabel(metaField.getFourthName())
            binding.editState.setRequired(metaField.isFourthSet())
        } else {
            binding.editState.visibility = View.GONE
        }

        if (metaField.hasThird()) {
            binding.pickerCountry.setText(metaField.getThirdValue())
            binding.pickerCountry.setLabel(metaField.getThirdName())
            binding.pickerCountry.setRequired(metaField.isThirdSet())
        } else {
            binding.pickerCountry.visibility = View.GONE
        }
    }

    /**
     * Each view and its slot get the same value, with the street built by
     * address.toFormattedString(true). With no meta field bound, the views still change but
     * nothing is stored.
     */
    override fun onAddressSelected(address: Address) {
        binding.editStreetAddress.setText(address.toFormattedString(true))
        binding.editCity.setText(address.city)
        binding.editState.setText(address.state)
        binding.editZip.setText(address.zip)
        binding.pickerCountry.setText(address.country)

        metaField?.setFirst(address.toFormattedString(true))
        metaField?.setSecond(address.city)
        metaField?.setFourth(address.state)
        metaField?.setFifth(address.zip)
        metaField?.setThird(address.country)
    }

    /**
     * callerId and index are ignored; the picked value, possibly null, replaces both the country
     * text and the third slot.
     */
    override fun onCountrySelected(callerId: String?, index: Int, value: String?) {
        binding.pickerCountry.setText(value)

        metaField?.setThird(value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered once per fragment instance, before any view exists.
        placesHelper.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = AddressFormBinding.inflate(inflater, container, false)
        _binding = b
        // Each input gets its own errors key and the setter object for its matching slot.
        attachValidationListener(b.editStreetAddress, this, errors, "street", StreetFieldSetter)
        attachValidationListener(b.editCity, this, errors, "city", CityFieldSetter)
        attachValidationListener(b.editState, this, errors, "state", StateFieldSetter)
        attachValidationListener(b.editZip, this, errors, "zip", ZipFieldSetter)
        attachValidationListener(b.pickerCountry, this, errors, "country", CountryFieldSetter)
        // Opens the search dialog prefilled with the current street text; the result returns
        // through onAddressSearched.
        b.editStreetAddress.setOnClickListener {
            AddressSearchDialogFragment.newInstance(binding.editStreetAddress.getText())
                    .show(childFragmentManager, "AddressSearch")
        }
        b.locationButton.setOnClickListener { placesHelper.requestLocation() }
        // Preselects the stored country; the choice returns through onCountrySelected.
        b.pickerCountry.setOnClickListener {
            ListPickerDialog.createCountryPicker(metaField?.getThirdValue()?.toString())
                    .show(childFragmentManager, "CountryListPicker")
        }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the validation and click callbacks before the binding is dropped, so the
        // discarded views keep no references back to this fragment.
        _binding?.also { b ->
            b.editStreetAddress.setOnTextValidationChanged(null)
            b.editCity.setOnTextValidationChanged(null)
            b.editState.setOnTextValidationChanged(null)
            b.editZip.setOnTextValidationChanged(null)
            b.pickerCountry.setOnTextValidationChanged(null)
            b.editStreetAddress.setOnClickListener(null)
            b.locationButton.setOnClickListener(null)
            b.pickerCountry.setOnClickListener(null)
        }
        _binding = null
    }

    override fun onAddressSearched(streetAddress: String) {
        binding.editStreetAddress.setText(streetAddress)
        metaField?.setFirst(streetAddress)
    }

    companion object

    /**
     * Stateless setter objects, one per slot, are passed to attachValidationListener; for example,
     * this one writes street text into the first slot and ZipFieldSetter writes zip into the
     * fifth.
     */
    private object StreetFieldSetter : Function2<IdentityMetaField, String, Unit> {

        override fun invoke(metaField: IdentityMetaField, value: String) {
            metaField.setFirst(value)
        }
    }

    private object CityFieldSetter : Function2<IdentityMetaField, String, Unit> {

        override fun invoke(metaField: IdentityMetaField, value: String) {
            metaField.setSecond(value)
        }
    }

    private object StateFieldSetter : Function2<IdentityMetaField, String, Unit> {

        override fun invoke(metaField: IdentityMetaField, value: String) {
            metaField.setFourth(value)
        }
    }

    private object ZipFieldSetter : Function2<IdentityMetaField, String, Unit> {

        override fun invoke(metaField: IdentityMetaField, value: String) {
            metaField.setFifth(value)
        }
    }

    private object CountryFieldSetter : Function2<IdentityMetaField, String, Unit> {

        override fun invoke(metaField: IdentityMetaField, value: String) {
            metaField.setThird(value)
        }
    }
}
