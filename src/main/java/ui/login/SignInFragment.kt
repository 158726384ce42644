/*
 * Shows the email and password sign-in form and keeps the entered credentials in an
 * activity-scoped view model. It passes sign-in and password-reset requests to the host activity
 * through SignInCallbacks when the activity implements that interface. Field validation callbacks
 * save the credentials as they change. The view model's state LiveData sets the sign-in button's
 * label and enabled state and can refill the fields. The binding and all listeners exist only
 * between onCreateView and onDestroyView, and the network helper is created on the first sign-in
 * attempt and unregistered when the view is destroyed.
 */
package ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.auth.SignInState
import cc.zenbefen.login.viewmodel.SignInViewModel
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBottomMargin
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation
import app.dialogs.MessageDialogFragment2
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.navigation.ConfigurationAwareFragment
import app.permission2.hideInputKeyboard
import network.NetworkHelperProvider
import network.NetworkHelperProvider.NetworkStateHelper
import com.zenbefen.android.R
import app.databinding.PasswordInputBinding

class SignInFragment : ConfigurationAwareFragment() {

    private var _binding: PasswordInputBinding? = null

    /**
     * The helper is created on first access through connectionInfo, which happens only in
     * attemptSignIn. onDestroyView checks isInitialized so that it never creates a helper just to
     * unregister it.
     */
    private val connectionInfoLazy = lazy { NetworkHelperProvider.getNetworkStateHelper(requireContext()) }

    /**
     * The view model is scoped to the activity, so the saved credentials and the sign-in state
     * outlive this fragment's view.
     */
    private val viewModel: SignInViewModel by activityViewModels()

    private val connectionInfo: NetworkStateHelper get() = connectionInfoLazy.value

    /**
     * Access fails outside the window from onCreateView to onDestroyView, because _binding is null
     * there. createOrientationHelper, the state observer and attemptSignIn all depend on being
     * called inside that window.
     */
    private val binding: PasswordInputBinding get() = _binding!!

    private fun clearValidationErrors() {
        binding.textInput.markExternalPending()
        binding.passwordInput.clearValidationError()
    }

    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(binding.contentLayout)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PasswordInputBinding.inflate(inflater, container, false).apply {
            root.setAppBarInsetsListenerFlagged(appBar, contentLayout)
            scrollView.setKeyboardAwareBottomMargin()
            appBar.setKeyboardAwareBackNavigation(this@SignInFragment)
            // Credentials are saved only while the email has no validation error, pairing the new
            // email with the password field's current text.
            textInput.setOnTextValidationChanged { text, error ->
                if (error.isNullOrEmpty()) {
                    viewModel.saveCredentials(text, passwordInput.getText())
                }
            }
            passwordInput.setOnTextValidationChanged { text, error ->
                val emailError = textInput.validationError
                if (emailError.isNullOrEmpty()) {
                    viewModel.saveCredentials(textInput.getText(), text)
                }
            }
            // Unspecified (0), Go (2) and Done (6) IME actions submit the form
            passwordInput.editText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == 0 || actionId == 2 || actionId == 6) {
                    attemptSignIn()
                    true
                } else {
                    false
                }
            }
            secondaryButton.setOnClickListener { attemptSignIn() }
            // A reset is requested with null when the email field has a validation error, and with
            // its current text otherwise.
            confirmButton.setOnClickListener {
                if (!textInput.validationError.isNullOrEmpty()) {
                    notifyEmailEntered(null)
                } else {
                    notifyEmailEntered(textInput.getText())
                }
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared before the binding is dropped, so the views no longer call back
        // into this fragment.
        _binding?.run {
            appBar.setNavigationOnClickListener(null)
            textInput.setOnTextValidationChanged(null)
            passwordInput.setOnTextValidationChanged(null)
            passwordInput.editText.setOnEditorActionListener(null)
            secondaryButton.setOnClickListener(null)
            confirmButton.setOnClickListener(null)
        }
        if (connectionInfoLazy.isInitialized()) {
            connectionInfo.unregister(requireContext())
        }
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Observe state
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is SignInState.SignInLoading -> {
                    // While loading, the sign-in button is relabeled and disabled. Every other
                    // state restores it, and EnterCredentials also refills both fields from the
                    // state's credentials.
                    binding.secondaryButton.setText(R.string.action_signing_in)
                    binding.secondaryButton.isEnabled = false
                }
                is SignInState.EnterCredentials -> {
                    binding.textInput.setText(state.credentials.email)
                    binding.passwordInput.setText(state.credentials.password)
                    binding.secondaryButton.setText(R.string.action_sign_in)
                    binding.secondaryButton.isEnabled = true
                }
                else -> {
                    binding.secondaryButton.setText(R.string.action_sign_in)
                    binding.secondaryButton.isEnabled = true
                }
            }
        }
    }

    private fun attemptSignIn() {
        // Because && short-circuits, the password is validated only when the email's validate()
        // returns null, and both must return null to go on.
        if (binding.textInput.validate() === null && binding.passwordInput.validate() === null) {
            if (!connectionInfo.isConnected()) {
                showErrorResource(R.string.error_no_connection)
            } else {
                // Errors are cleared and the keyboard hidden only once both inputs are valid and a
                // connection exists. Without a connection, an error dialog is shown instead.
                clearValidationErrors()
                hideInputKeyboard(binding.passwordInput)
                val email = binding.textInput.getText().trim()
                val password = binding.passwordInput.getText().trim()
                (activity as? SignInCallbacks)?.onLoginRequested(email, password)
            }
        }
    }

    private fun notifyEmailEntered(email: String?) {
        (activity as? SignInCallbacks)?.onPasswordResetRequested(email)
    }

    private fun showErrorResource(messageId: Int) {
        showErrorDialog(getString(messageId))
    }

    private fun showErrorDialog(message: String) {
        // The dialog is shown in the child fragment manager under the tag "error", so it belongs
        // to this fragment.
        MessageDialogFragment2.newInstance(message).show(childFragmentManager, "error")
    }
}
