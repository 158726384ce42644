/*
 * Runs the partner sign-up form: an email field, a field bound as passwordInput whose text is sent
 * as the company name, a partner-type picker and a terms checkbox. Each valid edit or picker
 * choice pushes an EmailPartnerInvite draft into the activity-scoped SignUpViewModel. The fragment
 * observes that view model's state to lock or unlock the form. The accept button is enabled only
 * when all checks pass, and pressing it hands the trimmed values to the host activity. The initial
 * PartnerSignUp comes from the arguments Bundle set by newInstance, which supplies the allowed
 * types and the learn-more link.
 */
package signup

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.auth.InviteParams
import app.auth.SignUpState.PartnerSignUp
import app.auth.SignUpState.PartnerSigningUp
import app.databinding.AccountFormBinding
import app.dialogs.OptionsSheet
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.permission2.hideInputKeyboard
import text.MovementMethods
import com.zenbefen.android.R
import app.util2.getParcelableFromBundle
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.login.viewmodel.SignUpViewModel
import cc.zenbefen.model.additional.AppLinksData
import cc.zenbefen.model.core.organization.OrganizationType
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBottomMargin
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation
import cc.zenbefen.theme.utils.TouchDelegateExpander

class SignUpFragment : BaseHiltFragmentTwo(), OptionsSheet.OptionSelectedListener {

    /**
     * Scoped to the activity, so the saved draft and the sign-up state are shared with the host
     * and outlive this fragment's view.
     */
    private val viewModel: SignUpViewModel by activityViewModels()

    /**
     * Current selection, sent with every draft and on submit; onViewCreated resets it to the first
     * allowed type.
     */
    private var partnerType = OrganizationType.PARTNER_TYPES.first()
    /**
     * Allowed types from the argument, or the full default list when there is no argument or it
     * has no list; the picker's option indices map straight into this array.
     */
    private val partnerTypes: Array<OrganizationType>
        get() = stateArgument?.allowedPartnerTypes ?: OrganizationType.PARTNER_TYPES

    private var binding: AccountFormBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only view-lifetime callbacks
     * may use it.
     */
    private val requireBinding: AccountFormBinding
        get() = binding!!

    /**
     * Read from the "state" key that newInstance writes; null when the fragment was created
     * without it.
     */
    private val stateArgument: PartnerSignUp?
        get() = arguments?.getParcelableFromBundle("state", PartnerSignUp::class.java)

    /**
     * Reads the binding, so it only works while the view exists.
     */
    override fun createOrientationHelper(): LayoutMode = PercentWidthOrientation(requireBinding.contentContainer)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Stores the binding in the field before anything below calls requireBinding; the local
        // name shadows the field inside this method.
        val binding = AccountFormBinding.inflate(inflater, container, false).also { this.binding = it }
        binding.root.setAppBarInsetsListenerFlagged(binding.toolbar, binding.contentContainer)
        binding.scrollContent.setKeyboardAwareBottomMargin()
        binding.toolbar.setKeyboardAwareBackNavigation(this)

        binding.apply {
            // Fires on validation changes of the company-name field. A draft is saved only when
            // this field is valid; an invalid email is sent as "" instead of stale text.
            passwordInput.setOnTextValidationChanged { text, error ->
                if (error.isNullOrEmpty()) {
                    val emailError = emailInput.validationError
                    viewModel.saveStartPartnerCredentials(
                        InviteParams.EmailInvite.EmailPartnerInvite(
                            email = if (emailError.isNullOrEmpty()) emailInput.getText().trim() else "",
                            companyName = text.trim(),
                            type = partnerType,
                        ),
                    )
                }
                updateSubmitButton()
            }
            // Mirror of the listener above: it saves only when the email is valid and blanks the
            // company name if that field currently has an error.
            emailInput.setOnTextValidationChanged { text, error ->
                if (error.isNullOrEmpty()) {
                    val passwordError = passwordInput.validationError
                    viewModel.saveStartPartnerCredentials(
                        InviteParams.EmailInvite.EmailPartnerInvite(
                            email = text.trim(),
                            companyName = if (passwordError.isNullOrEmpty()) passwordInput.getText().trim() else "",
                            type = partnerType,
                        ),
                    )
                }
                updateSubmitButton()
            }
            pickerInput.setText(partnerType.label)
            pickerInput.setOnClickListener { showPartnerTypePicker() }
            termsCheckBox.setOnCheckedChangeListener { _, _ -> updateSubmitButton() }
            cancelButton.setOnClickListener { openLearnMore() }
            acceptButton.setOnClickListener { submitSignUp() }
        }
        return binding.root
    }

    /**
     * Clears every listener set in onCreateView and drops the binding, so callbacks can't reach a
     * view that is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            toolbar.setNavigationOnClickListener(null)
            passwordInput.setOnTextValidationChanged(null)
            emailInput.setOnTextValidationChanged(null)
            pickerInput.setOnClickListener(null)
            termsCheckBox.setOnCheckedChangeListener(null)
            cancelButton.setOnClickListener(null)
            acceptButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Hides the keyboard each time the fragment resumes, using the email field as the anchor
        // view.
        hideInputKeyboard(requireBinding.emailInput)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for insets to be dispatched again, so the listener installed in onCreateView
        // receives them now that the view exists.
        ViewCompat.requestApplyInsets(view)

        // Set initial partner type
        partnerTypes.let { types ->
            if (types.isNotEmpty()) {
                partnerType = types.first()
                // With exactly one allowed type there is nothing to choose, so the picker is
                // hidden. An empty list leaves both the default type and the visibility unchanged.
                requireBinding.pickerInput.visibility = if (types.size == 1) View.GONE else View.VISIBLE
            }
        }

        // Show "Learn more" only if URL available
        requireBinding.cancelButton.visibility = if (stateArgument?.copyTextLink.isNullOrEmpty()) View.GONE else View.VISIBLE

        // PartnerSigningUp locks the inputs and the button while a request runs. PartnerSignUp and
        // any other state unlock them and recompute the button. Only PartnerSignUp rebinds the
        // legal links.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is PartnerSignUp -> {
                    bindLegalLinks(state.linksData)
                    requireBinding.passwordInput.isEnabled = true
                    requireBinding.emailInput.isEnabled = true
                    requireBinding.pickerInput.isEnabled = true
                    requireBinding.acceptButton.setText(R.string.widget_create)
                    updateSubmitButton()
                }
                is PartnerSigningUp -> {
                    requireBinding.passwordInput.isEnabled = false
                    requireBinding.emailInput.isEnabled = false
                    requireBinding.pickerInput.isEnabled = false
                    requireBinding.acceptButton.isEnabled = false
                    requireBinding.acceptButton.setText(R.string.state_creating)
                }
                else -> {
                    requireBinding.passwordInput.isEnabled = true
                    requireBinding.emailInput.isEnabled = true
                    requireBinding.pickerInput.isEnabled = true
                    requireBinding.acceptButton.setText(R.string.widget_create)
                    updateSubmitButton()
                }
            }
        }
    }

    private fun bindLegalLinks(data: AppLinksData) {
        val text = getString(R.string.message_accept)
        val sb = SpannableStringBuilder(text)
        val term = getString(R.string.action_terms)
        val termsUrl = data.termsOfConditionsUrl

        text.indexOf(term).let { start ->
            if (start >= 0 && !TextUtils.isEmpty(termsUrl)) {
                sb.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebViewActivity.openUrl(
                                widget.context,
                                url = termsUrl,
                                title = widget.context.getString(R.string.action_terms),
                            )
                        }
                    },
                    start,
                    start + term.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }

        val privacy = getString(R.string.text_privacy)
        val privacyUrl = data.privacyPolicyUrl

        text.indexOf(privacy).let { start ->
            if (start >= 0 && !TextUtils.isEmpty(privacyUrl)) {
                sb.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebViewActivity.openUrl(
                                widget.context,
                                url = privacyUrl,
                                title = widget.context.getString(R.string.text_privacy),
                            )
                        }
                    },
                    start,
                    start + privacy.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }

        // The movement method is what makes the ClickableSpans respond to taps; without it the
        // text would only show the links.
        requireBinding.titleText.setText(sb)
        requireBinding.titleText.setLinksClickable(true)
        requireBinding.titleText.movementMethod = MovementMethods.limitClicksOnLinkMovement()
        // Posted so the expander runs after the current layout pass. It widens the checkbox's
        // touch area by 10dp within the root.
        requireBinding.root.post(
            TouchDelegateExpander(requireBinding.termsCheckBox, requireBinding.root, 10.dpToPxInt()),
        )
    }

    private fun showPartnerTypePicker() {
        // Each option's id is its index in partnerTypes, which onOptionSelected uses to find the
        // chosen type again.
        OptionsSheet.newInstanceWithTitleRes(
            titleRes = R.string.widget_types,
            options = partnerTypes.mapIndexed { index, type ->
                OptionsSheet.Option.newBuilder(index).setTitle(type.label).build()
            }.toTypedArray(),
        )
            .show(childFragmentManager, "types")
    }

    override fun onOptionSelected(id: String?, selectedIndex: Int) {
        // An index outside partnerTypes (for example 5 with three types) returns null and exits
        // before anything changes.
        partnerTypes.getOrNull(selectedIndex)?.let { partnerType = it }
            ?: return
        requireBinding.pickerInput.setText(partnerType.label)

        val passwordError = requireBinding.passwordInput.validationError
        val emailError = requireBinding.emailInput.validationError
        // Same rule as the text listeners: a field with a validation error is sent as "", and the
        // new type is included.
        viewModel.saveStartPartnerCredentials(
            InviteParams.EmailInvite.EmailPartnerInvite(
                email = if (emailError.isNullOrEmpty()) requireBinding.emailInput.getText().trim() else "",
                companyName = if (passwordError.isNullOrEmpty()) requireBinding.passwordInput.getText().trim() else "",
                type = partnerType,
            ),
        )
        updateSubmitButton()
    }

    private fun submitSignUp() {
        // The activity check comes first, so validation is skipped and nothing happens when the
        // host does not implement OrganizationCallbacks. validate() runs the checks again rather
        // than trusting the cached errors.
        if (activity is OrganizationCallbacks &&
            requireBinding.passwordInput.validate().isNullOrEmpty() &&
            requireBinding.emailInput.validate().isNullOrEmpty()
        ) {
            (activity as OrganizationCallbacks).onOrganizationCreated(
                requireBinding.emailInput.getText().trim(),
                requireBinding.passwordInput.getText().trim(),
                partnerType,
            )
        }
    }

    private fun openLearnMore() {
        // The button is hidden in onViewCreated when this link is null or empty, so a tap here
        // normally has a URL.
        stateArgument?.copyTextLink?.let { url ->
            WebViewActivity.openUrl(requireContext(), url)
        }
    }

    private fun updateSubmitButton() {
        // Enabled only when all three fields report no error and the terms box is ticked.
        requireBinding.acceptButton.isEnabled = requireBinding.passwordInput.validationError.isNullOrEmpty() &&
            requireBinding.emailInput.validationError.isNullOrEmpty() &&
            requireBinding.pickerInput.validationError.isNullOrEmpty() &&
            requireBinding.termsCheckBox.isChecked
    }

    companion object {
        /**
         * Stores the state under the same "state" key that stateArgument reads back.
         */
        fun newInstance(state: PartnerSignUp): SignUpFragment {
            return SignUpFragment().apply {
                arguments = bundleOf(
                    "state" to state,
                )
            }
        }
    }
}
