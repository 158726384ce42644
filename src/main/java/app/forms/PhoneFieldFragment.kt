/*
 * Shows a phone number input for a SignUpField, plus a description whose terms and privacy titles
 * open web pages. bindMetaField casts the field and sets the required flag, the label and the
 * current number on the input. onCreateView attaches a validation listener that writes typed text
 * into field.label. It also wires the country-code tap to a picker dialog and builds the linked
 * description. A chosen region is applied to the input through onCountrySelected. linksData must
 * be set before the view is created, and the binding lives only until onDestroyView.
 */
package app.forms

import app.databinding.PhoneFieldBinding
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.meta.AppMetaField
import app.meta.SignUpField
import app.resources5.ResourceIds
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.additional.AppLinksData
import cc.zenbefen.theme.input.ZenbefenPhoneNumberInputLayout
import dc.ResourceStrings

class PhoneFieldFragment : PhoneFieldFragmentBase(SignUpField::class.java), CountrySelectionListener {

    private var binding: PhoneFieldBinding? = null

    /**
     * Read in onCreateView, so assigning it later throws UninitializedPropertyAccessException.
     */
    lateinit var linksData: AppLinksData

    override val promptView: TextView
        get() = binding!!.prompt

    override fun bindMetaField(field: AppMetaField) {
        field as SignUpField
        bindPhoneField(field)
    }

    override fun isValid(): Boolean {
        // No view means nothing to check, so the field passes.
        val binding = binding ?: return true
        val errorMessage = binding.input.validate()
        return errorMessage.isNullOrEmpty()
    }

    fun bindPhoneField(metaField: SignUpField) {
        super.bindMetaField(metaField)
        binding?.apply {
            input.setRequired(metaField.isRequired())
            input.forceLabel()
            // A non-empty name always wins as the label. Otherwise the numeric type is used unless
            // it is -1, in which case no label is set. For example, a null name with type 3 calls
            // setLabel(3).
            if (metaField.name.isNullOrEmpty()) {
                if (metaField.type != -1) {
                    input.setLabel(metaField.type)
                }
            } else {
                input.setLabel(metaField.name)
            }
            // The phone number lives in the field's label property, the same property
            // PhoneValueSetter writes.
            input.setText(metaField.label)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PhoneFieldBinding.inflate(inflater, container, false)
        this.binding = binding
        AbstractAppMetaFieldFragment.attachValidationListener(
            inputLayout = binding.input,
            fragment = this,
            update = PhoneValueSetter
        )
        // When the input has loaded its region lists, a single-choice picker opens with the
        // current region preselected. Codes serve as item ids, titles as items and example numbers
        // as subtitles.
        binding.input.setOnPhoneNumberCodeClickListener(object : ZenbefenPhoneNumberInputLayout.CountryCodeListener {
            override fun onCountryCodesLoaded(regionCodes: Array<String>, regionTitles: Array<String>, regionPhoneExamples: Array<String>) {
                ListPickerDialog.createWithIdsAndSubtitles(
                    titleResId = ResourceIds.countryCodePickerTitle,
                    itemTitles = regionTitles,
                    subtitles = regionPhoneExamples,
                    itemIds = regionCodes,
                    selectedId = binding.input.getRegionCode(),
                    noneSupport = false
                ).show(childFragmentManager, "codePicker")
            }
        })
        bindDescriptionLinks(linksData, binding.description)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the input's callbacks before the binding is released so they stop pointing at this
        // fragment's destroyed view.
        binding?.apply {
            input.setOnTextValidationChanged(null)
            input.setOnPhoneNumberCodeClickListener(null)
        }
        binding = null
    }

    override fun onCountrySelected(key: String?, index: Int, regionCodeTyped: String?) {
        // A selection with no typed region code leaves the current region unchanged.
        if (regionCodeTyped == null) return
        binding?.input?.setRegionCode(regionCodeTyped)
    }

    private object PhoneValueSetter : (AppMetaField, String) -> Unit {
        override fun invoke(field: AppMetaField, value: String) {
            field as SignUpField
            field.label = value
        }
    }

    // Turns the terms and privacy titles inside the description into links that open their pages.
    private fun bindDescriptionLinks(data: AppLinksData, descrTextView: TextView) {
        val termsAndPrivacyText = getString(ResourceIds.termsAndPrivacyText, getString(ResourceStrings.brandName))
        val spannable = SpannableStringBuilder(termsAndPrivacyText)
        val termsTitle = getString(ResourceIds.termsTitle)
        // indexOf finds only the first occurrence. If the title is missing (-1) or the URL is
        // empty, that part stays plain text.
        val termsStartIndex = termsAndPrivacyText.indexOf(termsTitle)
        if (termsStartIndex >= 0) {
            val termsUrl = data.termsOfConditionsUrl
            if (!TextUtils.isEmpty(termsUrl)) {
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        WebViewActivity.openUrl(view.context, termsUrl, view.context.getString(ResourceIds.termsTitle))
                    }
                }, termsStartIndex, termsStartIndex + termsTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        val privacyTitle = getString(ResourceIds.privacyTitle)
        val privacyStartIndex = termsAndPrivacyText.indexOf(privacyTitle)
        if (privacyStartIndex >= 0) {
            val privacyUrl = data.privacyPolicyUrl
            if (!TextUtils.isEmpty(privacyUrl)) {
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        WebViewActivity.openUrl(view.context, privacyUrl, view.context.getString(ResourceIds.privacyTitle))
                    }
                }, privacyStartIndex, privacyStartIndex + privacyTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        descrTextView.setText(spannable)
        descrTextView.setLinksClickable(true)
        // ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
        descrTextView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance())

    }

}
