/*
 * Collects a name and a terms agreement and, once they pass, hands the trimmed name to a host
 * activity that implements OrganizationCallbacks. onCreateView inflates the binding and wires the
 * listeners. onViewCreated fills the name from the "state" argument, builds the legal links and
 * starts observing the shared SignUpViewModel. The two entries of validityFlags are written by the
 * name-validation and checkbox listeners and by onViewCreated, and updateButtonState reads them to
 * enable backButton. Every view access after onDestroyView goes through the nullable binding, so
 * late observer or listener calls do nothing.
 */
package signup

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.auth.InviteParams
import app.auth.SignUpState
import app.filter.AppSettingsBinder
import app.databinding.SettingsFormBinding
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
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import cc.zenbefen.theme.material.setTopInsets
import cc.zenbefen.theme.utils.TouchDelegateExpander
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SignUpFragment3 : BaseHiltFragmentThree() {

    /**
     * Each time appSettings emits, this binder's updateLabels writes to the subtitle and footer
     * views.
     */
    @Inject lateinit var startSignUpScreen: AppSettingsBinder

    /**
     * The view model is scoped to the host activity, so state saved here is seen by the activity
     * and its other fragments.
     */
    private val viewModel: SignUpViewModel by activityViewModels()

    /**
     * The binding is non-null only from onCreateView until onDestroyView, and the members that use
     * binding!! must run inside that window.
     */
    private var binding: SettingsFormBinding? = null

    // 0: name validity, 1: terms checkbox
    private val validityFlags = BooleanArray(2)

    override fun createOrientationHelper(): LayoutMode {
        // This throws if the base class asks for the helper before onCreateView or after
        // onDestroyView.
        return PercentWidthOrientation(binding!!.insetsContainer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = SettingsFormBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.root.setAppBarInsetsListenerFlagged(binding.toolbar)
        binding.root.setTopPaddingInsetsListener()

        binding.toolbar.setKeyboardAwareBackNavigation(this)
        binding.insetsContainer.setTopInsets()
        binding.nameInput.editText.setOnEditorActionListener { v, actionId, _ ->
            handleEditorAction(binding, v, actionId)
        }

        // A valid name is stored in the view model at once as an EmailUserInvite. The flag is
        // updated even when the name is invalid, so a bad edit disables the button.
        binding.nameInput.setOnTextValidationChanged { text, error ->
            if (error.isNullOrEmpty()) {
                viewModel.saveStartUserCredentials(InviteParams.EmailInvite.EmailUserInvite(text))
            }

            validityFlags[0] = error.isNullOrEmpty()
            updateButtonState()
        }

        binding.termsCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onTermsCheckedChanged(buttonView, isChecked)
        }

        // backButton is the submit button for this screen, and a click goes to onContinueClicked.
        binding.backButton.setOnClickListener { v ->
            onContinueClicked(binding, v)
        }

        return binding.root
    }

    /**
     * Clearing the listeners stops lambdas that capture the old binding from outliving the view.
     * Resetting the flags makes a recreated view recompute them in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding?.toolbar?.setNavigationOnClickListener(null)
        binding?.nameInput?.editText?.setOnEditorActionListener(null)
        binding?.nameInput?.setOnTextValidationChanged(null)
        binding?.termsCheckBox?.setOnCheckedChangeListener(null)
        binding?.backButton?.setOnClickListener(null)

        binding = null

        validityFlags[0] = false
        validityFlags[1] = false
    }

    override fun onResume() {
        super.onResume()
        hideInputKeyboard(binding!!.nameInput)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This asks for insets again so the listeners installed in onCreateView get values once
        // the view is attached.
        ViewCompat.requestApplyInsets(view)

        val state = arguments?.let {
            // The safe cast turns a missing argument or a different state type into null, and then
            // both the prefill and the links are skipped.
            BundleCompat.getParcelableCompat(it, "state", SignUpState.StartUserSignUp::class.java) as? SignUpState.StartUserSignUp
        }
        if (state != null) {
            binding?.nameInput?.setText(state.credentials?.email)
            setupLegalLinks(state.linksData)
        }

        // The initial name flag only checks that the field is non-empty, without running
        // validation. So a prefilled email and an already checked box enable the button straight
        // away.
        validityFlags[0] = binding?.nameInput?.getText().isNullOrEmpty().not()
        validityFlags[1] = binding?.termsCheckBox?.isChecked ?: false
        updateButtonState()

        // Observing through viewLifecycleOwner stops callbacks when the view is destroyed, and
        // binding?.let covers the gap before that happens.
        viewModel.appSettings.observe(viewLifecycleOwner) { appSettings ->
            binding?.let {
                startSignUpScreen.updateLabels(
                    it.subtitleText,
                    it.footerText,
                    appSettings,
                )
            }
        }

        // While the state is UserSigningUp, the input and button are locked and the button shows
        // the ResourceIds.l1 label. Every other state unlocks the input and recomputes the button
        // from the flags, instead of forcing it on.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is SignUpState.StartUserSignUp -> {
                    setupLegalLinks(state.linksData)
                    binding?.nameInput?.isEnabled = true
                    binding?.backButton?.setText(ResourceIds.P)
                    updateButtonState()
                }

                is SignUpState.UserSignUpError -> {
                    binding?.nameInput?.isEnabled = true
                    binding?.backButton?.setText(ResourceIds.P)
                    updateButtonState()
                }

                is SignUpState.UserSigningUp -> {
                    binding?.nameInput?.isEnabled = false
                    binding?.backButton?.run {
                        isEnabled = false
                        setText(ResourceIds.l1)
                    }
                }

                else -> {
                    binding?.nameInput?.isEnabled = true
                    binding?.backButton?.setText(ResourceIds.P)
                    updateButtonState()
                }
            }
        }
    }

    /**
     * Returns true for any submit action, so the editor consumes the key even when nothing is
     * submitted. Submission needs both an empty validation error and a checked terms box.
     */
    private fun handleEditorAction(binding: SettingsFormBinding, v: TextView, actionId: Int): Boolean {
        if (isSubmitAction(actionId)) {
            if (activity is OrganizationCallbacks) {
                val error = binding.nameInput.validate()
                if (error.isNullOrEmpty() && binding.termsCheckBox.isChecked) {
                    (activity as OrganizationCallbacks).onOrganizationSelected(binding.nameInput.getText().trim())
                    hideFragmentSystemBars()
                }
            }

            return true
        }
        return false
    }

    private fun onTermsCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        validityFlags[1] = isChecked
        updateButtonState()
    }

    /**
     * hideFragmentSystemBars runs whether or not the name passes validation or the activity
     * implements OrganizationCallbacks.
     */
    private fun onContinueClicked(binding: SettingsFormBinding, v: View) {
        if (activity is OrganizationCallbacks) {
            val error = binding.nameInput.validate()
            if (error.isNullOrEmpty()) {
                (activity as OrganizationCallbacks).onOrganizationSelected(binding.nameInput.getText().trim())
            }
        }

        hideFragmentSystemBars()
    }

    private fun updateButtonState() {
        // Both flags must be true. For example, a valid name with the box unchecked gives false &&
        // ... and the button stays disabled.
        binding?.backButton?.isEnabled = validityFlags[0] && validityFlags[1]
    }

    /**
     * Turns the terms and privacy names inside the base string into tappable spans. Each span is
     * added only if its name occurs in the base and its URL is non-empty. For example, if the base
     * is "Accept Terms and Privacy" and the terms name is "Terms", indexOf gives 7 and the span
     * covers 7 to 12.
     */
    private fun setupLegalLinks(appLinksData: AppLinksData) {
        val base = getString(ResourceIds.S2)
        val baseSpannable = SpannableStringBuilder(base)

        val termsName = getString(ResourceIds.z6)
        val privacyName = getString(ResourceIds.o6)

        // indexOf finds only the first match, and -1 (not found) skips the span.
        val termsStart = base.indexOf(termsName)
        if (termsStart >= 0) {
            val termsUrl = appLinksData.termsOfConditionsUrl
            if (!TextUtils.isEmpty(termsUrl)) {
                baseSpannable.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebViewActivity.openUrl(
                                widget.context,
                                termsUrl,
                                widget.context.getString(ResourceIds.z6),
                            )
                        }
                    },
                    termsStart,
                    termsStart + termsName.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }

        val privacyStart = base.indexOf(privacyName)
        if (privacyStart >= 0) {
            val privacyUrl = appLinksData.privacyPolicyUrl
            if (!TextUtils.isEmpty(privacyUrl)) {
                baseSpannable.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebViewActivity.openUrl(
                                widget.context,
                                privacyUrl,
                                widget.context.getString(ResourceIds.o6),
                            )
                        }
                    },
                    privacyStart,
                    privacyStart + privacyName.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }

        // The spans are built before this check, so a call after onDestroyView builds the text but
        // leaves the views alone.
        val binding = this.binding ?: return

        binding.titleText.apply {
            text = baseSpannable
            linksClickable = true
            // Without LinkMovementMethod, taps would not reach the ClickableSpan handlers.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // This is posted to the container's message queue, so it runs after the current pass. It
        // passes the checkbox, the container and 10 dp converted to pixels by dpToPxInt.
        binding.insetsContainer.post(
            TouchDelegateExpander(binding.termsCheckBox, binding.insetsContainer, dpToPxInt(10)),
        )
    }

    companion object {

        fun newInstance(
            state: SignUpState.StartUserSignUp,
        ): SignUpFragment3 {
            return SignUpFragment3().apply {
                // The state is stored under "state", the same key that onViewCreated reads back
                // with getParcelableCompat.
                arguments = bundleOf(
                    "state" to state,
                )
            }
        }

        private fun isSubmitAction(actionId: Int): Boolean {
            // IME_ACTION_UNSPECIFIED is included so that keyboards which report no specific action
            // still submit on Enter.
            return actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                actionId == EditorInfo.IME_ACTION_DONE
        }
    }
}
