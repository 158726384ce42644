/*
 * Shows a screen where the user enters a new password and hands it to the hosting activity,
 * together with the email and token from the fragment arguments, when that activity implements
 * StringEventListener. Submission starts from certain keyboard actions or from the button, and
 * goes ahead only when the input's validate() returns null. The state LiveData of the
 * activity-scoped PasswordResetViewModel sets the input's enabled state and the button's label and
 * enabled state, which locks submission while the state is PasswordValidation. newInstance writes
 * the arguments, and the email, token and password properties read them back.
 */
package app.login.passwordreset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import app.auth.AuthState
import app.databinding.PasswordInputScreenBinding
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.permission2.hideInputKeyboard
import app.permission2.showInputKeyboard
import app.resources5.ResourceIds
import cc.zenbefen.login.viewmodel.PasswordResetViewModel
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class NewPasswordFragment : HiltBaseDialogFragment() {

    private var _binding: PasswordInputScreenBinding? = null
    /**
     * Non-null view of _binding that is valid only between onCreateView and onDestroyView; reading
     * it outside that window throws.
     */
    private val binding get() = _binding!!

    private val email: String?
        get() = arguments?.getString("email")

    private val token: String?
        get() = arguments?.getString("token")

    private val password: String?
        get() = arguments?.getString("password")

    /**
     * Scoped to the activity, so this state is shared with anything else using the activity's
     * PasswordResetViewModel and outlives this fragment's view.
     */
    private val viewModel by activityViewModels<PasswordResetViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PasswordInputScreenBinding.inflate(inflater, container, false)
        val rootView = binding.root
        rootView.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)
        binding.scrollView.setTopPaddingInsetsListener()
        binding.appBar.setKeyboardAwareBackNavigation(this)
        // Returning true consumes the editor action; any other action returns false and is left to
        // default handling.
        binding.passwordInput.editText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE,
                EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_UNSPECIFIED -> {
                    submit()
                    true
                }

                else -> false
            }
        }
        binding.button.setOnClickListener {
            submit()
        }
        return rootView
    }

    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(binding.contentLayout)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listeners drops the view references to lambdas that capture this fragment
        // before the binding is released.
        _binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.passwordInput.editText.setOnEditorActionListener(null)
            binding.button.setOnClickListener(null)
        }
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Disables the input while hidden and re-enables it when shown; a later state update from
        // the observer can override this.
        binding.passwordInput.isEnabled = !hidden
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the keyboard starts hidden even if the input has focus.
        hideInputKeyboard(binding.passwordInput)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores a password passed to newInstance; a null or absent value leaves the field as
        // inflated.
        password?.let {
            binding.passwordInput.setText(it)
        }
        // Tied to viewLifecycleOwner, so updates stop at onDestroyView before _binding is set to
        // null.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is AuthState.PasswordEnter -> {
                    binding.passwordInput.isEnabled = true
                    binding.button.text = getString(ResourceIds.submitLabel)
                    binding.button.isEnabled = true
                }

                is AuthState.PasswordValidation -> {
                    binding.passwordInput.isEnabled = false
                    binding.button.text = getString(ResourceIds.submitProgressLabel)
                    binding.button.isEnabled = false
                }

                else -> {
                    binding.passwordInput.isEnabled = true
                    binding.button.text = getString(ResourceIds.submitLabel)
                    binding.button.isEnabled = true
                }
            }
        }
    }

    private fun submit() {
        val errorText = binding.passwordInput.validate()
        // A non-null error text means validation failed, so the keyboard stays up and the activity
        // is not called.
        if (errorText != null) {
            return
        }
        hideInputKeyboard(binding.passwordInput)
        val callback = activity
        // If the activity does not implement StringEventListener, submitting only hides the
        // keyboard.
        if (callback is StringEventListener) {
            // Missing email or token arguments are passed as empty strings.
            val email = email ?: ""
            val token = token ?: ""
            callback.showNotification(email, token, binding.passwordInput.getText())
        }
    }

    companion object {
        private const val KEY_EMAIL = "email"
        private const val KEY_TOKEN = "token"
        private const val KEY_PASSWORD = "password"

        /**
         * password is optional; a null value is stored in the bundle and read back as null by the
         * password property.
         */
        fun newInstance(
            email: String,
            token: String,
            password: String? = null
        ): NewPasswordFragment {
            return NewPasswordFragment().apply {
                arguments = bundleOf(
                    KEY_EMAIL to email,
                    KEY_TOKEN to token,
                    KEY_PASSWORD to password
                )
            }
        }
    }
}
