/*
 * A sign-up form that collects one text input and a terms checkbox, keeps its continue button
 * enabled only while both are valid, and passes the trimmed input to the host activity when that
 * activity implements OrganizationCallbacks. The arguments written by newInstance control the
 * prefilled text, the terms and privacy links, inset handling and percent-width layout. Input that
 * passes validation is saved into the activity-scoped SignUpViewModel as the user types. The view
 * model's state LiveData then switches the form between an editable state and a loading state. The
 * input and checkbox listeners share fieldValidity, which onViewCreated recomputes and
 * onDestroyView resets.
 */
package app.hilt.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.auth.InviteParams
import app.auth.SignUpState
import app.databinding.ScrollFormBinding
import app.filter.AppSettingsBinder
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.permission2.hideFragmentSystemBars
import app.permission2.hideInputKeyboard
import android.text.method.LinkMovementMethod
import app.resources5.ResourceIds
import app.util2.BundleCompat
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.login.viewmodel.SignUpViewModel
import cc.zenbefen.model.additional.AppLinksData
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.setBottomInsetsListener
import cc.zenbefen.theme.material.setScrollInsetsListener
import cc.zenbefen.theme.utils.TouchDelegateExpander
import dagger.hilt.android.AndroidEntryPoint
import java.util.Arrays
import javax.inject.Inject
import signup.OrganizationCallbacks

@AndroidEntryPoint
class SignUpFragment : HiltCompatFragmentBase() {

    @Inject
    lateinit var startSignUpScreen: AppSettingsBinder

    /**
     * Non-null only between onCreateView and onDestroyView, so code that can run outside that
     * window reads it with ?. or returns early.
     */
    private var binding: ScrollFormBinding? = null

    // [0]: email is valid, [1]: terms are accepted
    private val fieldValidity = booleanArrayOf(false, false)
    /**
     * Activity-scoped, so saved credentials, settings and state are shared with other fragments of
     * the same activity.
     */
    private val viewModel: SignUpViewModel by activityViewModels()

    /**
     * Both flags are false when there are no arguments or the key is absent.
     */
    private val isChangesOn get() = arguments?.getBoolean(CHANGES_ON_KEY) ?: false
    private val isInsetsOn get() = arguments?.getBoolean(INSETS_ON_KEY) ?: false

    /**
     * The binding!! call requires onCreateView to have run already whenever isChangesOn is true.
     * No helper is created when the flag is false.
     */
    override fun createOrientationHelper(): LayoutMode? {
        return if (isChangesOn) {
            PercentWidthOrientation(binding!!.insetsContainer)
        } else {
            null
        }
    }

    /**
     * Each label is found with a case-sensitive search from index 0, so only its first exact
     * occurrence gets a span. A span is added only when the label is present and its URL is
     * non-empty. For example, a label found at index 7 with length 12 gets a span over 7 to 19.
     */
    private fun bindLinks(linksData: AppLinksData) {
        val message = getString(ResourceIds.signUpTermsText)
        val builder = SpannableStringBuilder(message)
        val termsOfUse = getString(app.resources5.ResourceIds.termsOfUse)
        val termsStart = message.indexOf(termsOfUse, 0, false)
        if (termsStart >= 0) {
            val linkUrl = linksData.termsOfConditionsUrl
            if (!TextUtils.isEmpty(linkUrl)) {
                builder.setSpan(
                    TermsClickableSpan(linkUrl),
                    termsStart,
                    termsStart + termsOfUse.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        val privacyPolicy = getString(app.resources5.ResourceIds.privacyPolicy)
        val privacyStart = message.indexOf(privacyPolicy, 0, false)
        if (privacyStart >= 0) {
            val linkUrl = linksData.privacyPolicyUrl
            if (!TextUtils.isEmpty(linkUrl)) {
                builder.setSpan(
                    PrivacyClickableSpan(linkUrl),
                    privacyStart,
                    privacyStart + privacyPolicy.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        // Spans built above are discarded when the view has already been destroyed.
        val binding = binding ?: return
        val termText = binding.titleText
        termText.text = builder
        termText.setLinksClickable(true)
        // Without a LinkMovementMethod, taps never reach the ClickableSpans.
        termText.movementMethod = LinkMovementMethod.getInstance()

        val container = binding.insetsContainer
        val checkBox = binding.termsCheckBox
        val touchMargin = dpToPxInt(10)
        // The 10 dp margin is converted to pixels for the screen density. Posting the expander
        // delays it until after the current main-thread pass.
        container.post(TouchDelegateExpander(checkBox, container, touchMargin))
    }

    /**
     * Enabled only when both the input and the checkbox flags are true. Does nothing when there is
     * no view.
     */
    private fun updateButtonState() {
        binding?.backButton?.isEnabled = fieldValidity[0] && fieldValidity[1]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the root view to the fragment framework.
        val binding = ScrollFormBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.insetsContainer.setBottomInsetsListener()
        if (isInsetsOn) {
            binding.root.setScrollInsetsListener()
        }
        // Go, Done and IME_NULL (the hardware Enter key) are consumed even when the form is not
        // submitted. Submission also requires no validation error and a checked box.
        binding.inputLayout.editText.setOnEditorActionListener { _, actionId, _ ->
            if (isImeDoneAction(actionId)) {
                if (activity is OrganizationCallbacks) {
                    val errorText = binding.inputLayout.validate()
                    if (errorText.isNullOrEmpty() && binding.termsCheckBox.isChecked) {
                        val callbacks = activity as OrganizationCallbacks
                        callbacks.onOrganizationSelected(binding.inputLayout.getText().trim())
                        hideFragmentSystemBars()
                    }
                }
                true
            } else {
                false
            }
        }
        // Every change that validates without error saves the current text, so the view model
        // holds the latest valid value before any submit.
        binding.inputLayout.setOnTextValidationChanged { cs, errorText ->
            if (errorText.isNullOrEmpty()) {
                viewModel.saveStartUserCredentials(InviteParams.EmailInvite.EmailUserInvite(cs.toString()))
            }
            fieldValidity[0] = errorText.isNullOrEmpty()
            updateButtonState()
        }

        binding.termsCheckBox.setOnCheckedChangeListener { _, isChecked ->
            fieldValidity[1] = isChecked
            updateButtonState()
        }
        // System bars are hidden on every click, whether or not the input is submitted.
        binding.backButton.setOnClickListener {
            if (activity is OrganizationCallbacks) {
                val errorText = binding.inputLayout.validate()
                if (errorText.isNullOrEmpty()) {
                    val callbacks = activity as OrganizationCallbacks
                    callbacks.onOrganizationSelected(binding.inputLayout.getText().trim())
                }
            }
            hideFragmentSystemBars()
        }
        return binding.root
    }

    /**
     * Listeners are detached before the binding is dropped. fieldValidity is reset so a recreated
     * view starts from false until onViewCreated recomputes it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val binding = binding
        binding?.let {
            it.inputLayout.editText.setOnEditorActionListener(null)
            it.inputLayout.setOnTextValidationChanged(null)
            it.termsCheckBox.setOnCheckedChangeListener(null)
            it.backButton.setOnClickListener(null)
        }
        this.binding = null
        Arrays.fill(fieldValidity, false)
    }

    override fun onResume() {
        super.onResume()
        if (isInsetsOn) {
            // Relies on binding being set, which holds while the fragment's view exists.
            hideInputKeyboard(binding!!.inputLayout)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isInsetsOn) {
            ViewCompat.requestApplyInsets(view)
        }
        // The as? cast yields null for a value of another type, which skips bindLinks.
        val linksData = arguments?.let {
            BundleCompat.getParcelableCompat(it, LINKS_DATA_KEY, AppLinksData::class.java) as? AppLinksData
        }
        if (linksData != null) {
            bindLinks(linksData)
        }
        // The prefill runs before validity is computed, so the prefilled text counts toward
        // fieldValidity[0].
        val signInEmail = arguments?.getString(EMAIL_KEY)
        if (signInEmail != null) {
            binding?.inputLayout?.setText(signInEmail)
        }
        // This flag checks only that the text is non-empty; validate() is not run. A prefilled
        // non-empty email plus a checked box enables the button right away.
        fieldValidity[0] = !binding?.inputLayout?.getText().isNullOrEmpty()
        fieldValidity[1] = binding?.termsCheckBox?.isChecked ?: false
        updateButtonState()
        // Subtitle and footer labels are refreshed on each settings emission, only while a view
        // exists.
        viewModel.appSettings.observe(viewLifecycleOwner) {
            binding?.let { binding ->
                startSignUpScreen.updateLabels(
                    binding.subtitleText,
                    binding.footerText,
                    it
                )
            }
        }
        // Both start states rebind links from the state. UserSigningUp locks the form. Every other
        // state unlocks the input, restores the continue text and lets updateButtonState decide
        // whether the button is enabled.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is SignUpState.StartUserOrPartnerSignUp -> {
                    bindLinks(state.linksData)
                    binding?.inputLayout?.isEnabled = true
                    binding?.backButton?.setText(ResourceIds.buttonContinue)
                    updateButtonState()
                }

                is SignUpState.StartUserSignUp -> {
                    bindLinks(state.linksData)
                    binding?.inputLayout?.isEnabled = true
                    binding?.backButton?.setText(ResourceIds.buttonContinue)
                    updateButtonState()
                }

                is SignUpState.UserSignUpError -> {
                    binding?.inputLayout?.isEnabled = true
                    binding?.backButton?.setText(ResourceIds.buttonContinue)
                    updateButtonState()
                }

                is SignUpState.UserSigningUp -> {
                    // updateButtonState is not called here, so the button stays disabled until a
                    // later state arrives.
                    binding?.inputLayout?.isEnabled = false
                    binding?.backButton?.let { backButton ->
                        backButton.isEnabled = false
                        backButton.setText(ResourceIds.buttonLoading)
                    }
                }

                else -> {
                    binding?.inputLayout?.isEnabled = true
                    binding?.backButton?.setText(ResourceIds.buttonContinue)
                    updateButtonState()
                }
            }
        }
    }

    /**
     * Opens the terms URL in WebViewActivity, titled with the same terms label the span covers.
     */
    private class TermsClickableSpan(private val url: String) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            WebViewActivity.openUrl(
                widget.context,
                url,
                widget.context.getString(app.resources5.ResourceIds.termsOfUse)
            )
        }
    }

    /**
     * Same as TermsClickableSpan, but titled with the privacy label.
     */
    private class PrivacyClickableSpan(private val url: String) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            WebViewActivity.openUrl(
                widget.context,
                url,
                widget.context.getString(app.resources5.ResourceIds.privacyPolicy)
            )
        }
    }

    companion object {

        private const val EMAIL_KEY = "email"
        private const val CHANGES_ON_KEY = "changesOn"
        private const val INSETS_ON_KEY = "insetsOn"
        private const val LINKS_DATA_KEY = "links"

        /**
         * A null email or null links data is stored as null and skipped in onViewCreated. Both
         * flags are always written.
         */
        fun newInstance(
            email: String?,
            linksData: AppLinksData?,
            insetsOn: Boolean,
            changesOn: Boolean
        ): SignUpFragment {
            val fragment = SignUpFragment()
            val bundle = bundleOf(
                EMAIL_KEY to email,
                LINKS_DATA_KEY to linksData,
                INSETS_ON_KEY to insetsOn,
                CHANGES_ON_KEY to changesOn
            )
            fragment.arguments = bundle
            return fragment
        }

        private fun isImeDoneAction(actionId: Int): Boolean {
            return actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL
        }
    }
}
