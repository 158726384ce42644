/*
 * Shows one password field, prefilled from the state passed in its arguments, and hands the
 * entered text to the hosting activity once the field validates. The field's validation callback
 * enables or disables the action button as the text changes. The keyboard's submit actions and the
 * button both go through the same validate-then-submit step. The binding exists only between
 * onCreateView and onDestroyView, and anything that reads requiredBinding must run inside that
 * window.
 */
package signup

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.auth.SignUpState
import app.databinding.PasswordFormBinding
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.permission2.hideInputKeyboard
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation

class SignUpFieldFragment : ConfigurationAwareFragment() {

    companion object Factory {

        /**
         * Stores the state under the "state" key, the same key the state getter reads, so it
         * survives fragment recreation with the arguments.
         */
        fun newInstance(state: SignUpState.SignUpPasswordSetUp): SignUpFieldFragment {
            return SignUpFieldFragment().apply {
                arguments = bundleOf("state" to state)
            }
        }
    }

    private var binding: PasswordFormBinding? = null

    // Read on access: arguments are not yet set while the fragment is constructed
    private val state: SignUpState.SignUpPasswordSetUp?
        get() = arguments?.getParcelableFromBundle("state", SignUpState.SignUpPasswordSetUp::class.java)

    /**
     * Throws NullPointerException if read outside the view lifecycle, for example from a callback
     * that fires after onDestroyView.
     */
    private val requiredBinding: PasswordFormBinding
        get() = binding!!

    private fun onEditorAction(
        @Suppress("UNUSED_PARAMETER") view: TextView,
        actionId: Int,
        @Suppress("UNUSED_PARAMETER") event: KeyEvent?
    ): Boolean {
        // Returning true consumes the action. UNSPECIFIED is included so editors with no explicit
        // IME action also submit; any other action returns false and gets default handling.
        when (actionId) {
            EditorInfo.IME_ACTION_UNSPECIFIED,
            EditorInfo.IME_ACTION_GO,
            EditorInfo.IME_ACTION_DONE -> {
                submitIfValid()
                return true
            }
        }
        return false
    }

    private fun onNextClick(view: View) {
        submitIfValid()
    }

    private fun submitIfValid() {

        // A null or an empty error both count as valid. On any other error nothing is submitted
        // and the keyboard stays up. If the activity is not an OrganizationCallbacks, valid input
        // is also dropped without effect.
        val validationError = requiredBinding.passwordInput.validate()
        if (validationError.isNullOrEmpty()) {
            (getActivity() as? OrganizationCallbacks)?.let { callbacks ->
                callbacks.onOrganizationNameChanged(requiredBinding.passwordInput.getText())
                hideInputKeyboard(requiredBinding.passwordInput)
            }
        }

    }

    override fun createOrientationHelper(): LayoutMode {
        // Reads requiredBinding, so this is only valid once onCreateView has set the binding.
        return PercentWidthOrientation(requiredBinding.contentContainer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = PasswordFormBinding.inflate(inflater, container, false).also { b ->
            val root: CoordinatorLayout = b.root
            root.setAppBarInsetsListenerFlagged(b.toolbar, b.contentContainer)
            b.scrollContent.setTopPaddingInsetsListener()
            b.toolbar.setKeyboardAwareBackNavigation(this)
            b.passwordInput.setOnTextValidationChanged(ValidationListener(b))
            b.passwordInput.editText.setOnEditorActionListener { view, actionId, event ->
                onEditorAction(
                    view,
                    actionId,
                    event
                )
            }
            b.backButton.setOnClickListener { view ->
                onNextClick(view)
            }
        }

        return requiredBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listeners call methods that read requiredBinding, so they are detached before the
        // binding is nulled.
        binding?.let {
            it.toolbar.setNavigationOnClickListener(null)
            it.passwordInput.setOnTextValidationChanged(null)
            it.passwordInput.editText.setOnEditorActionListener(null)
            it.backButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onResume() {
        super.onResume()
        hideInputKeyboard(requiredBinding.passwordInput)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests insets again so the listeners attached in onCreateView receive them for this
        // new view.
        ViewCompat.requestApplyInsets(view)

        val state = this.state
        if (state != null) {
            // Without a state, the field and the button keep their layout defaults.
            requiredBinding.passwordInput.setText(state.password)

            val actionText: Int = if (state.isFinish) {
                ResourceIds.buttonFinish
            } else {
                ResourceIds.buttonNext
            }

            requiredBinding.backButton.setText(actionText)
        }
    }

    /**
     * Implementing Function2 lets this be passed as a (String, String?) -> Unit callback. It holds
     * the binding, not the fragment.
     */
    private class ValidationListener(
        private val binding: PasswordFormBinding
    ) : Function2<String, String?, Unit> {
        override fun invoke(
            @Suppress("UNUSED_PARAMETER") text: String,
            error: String?
        ) {
            onValidationChanged(text, error)
        }

        private fun onValidationChanged(
            @Suppress("UNUSED_PARAMETER") text: String,
            error: String?
        ) {
            // Any non-empty error disables the button. The editor action is not gated by this, but
            // submitIfValid validates again.
            val isEnabled = error.isNullOrEmpty()
            binding.backButton.setEnabled(isEnabled)
        }
    }
}
