/*
 * Lets the user change a password in two fields. The first field must hash, with the salt from the
 * arguments, to the stored old password; the second field is shown only once the first matches and
 * must hash to something different. Validators and a text watcher are attached in onViewCreated,
 * and only when both arguments are non-empty. The app bar action and the keyboard both run submit,
 * which validates the fields in order, passes the second field's text to the activity or parent
 * fragment listener, and navigates back. The binding exists from onCreateView until onDestroyView,
 * which clears the view listeners.
 */
package app.hilt.fragmentroot

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.hideInputKeyboard
import app.permission2.navigateBack
import app.permission2.setNavigateBackWithInputOnClick
import app.resources5.ResourceIds
import app.ui.binding2.DualPasswordBinding
import app.validation.InputValidatorBase
import cc.zenbefen.model.additional.User
import cc.zenbefen.theme.input.ZenbefenPasswordInputLayout
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.applyAppBarInsets
import cc.zenbefen.theme.material.setKeyboardAwareBottomMargin
import app.resources.ViewIds

class ProfilePasswordChangeFragment : Fragment() {

    /**
     * Implemented by the host activity or the parent fragment to receive the new password text.
     * The activity is checked first.
     */
    interface OnProfilePasswordChangedListener {
        fun onPasswordChanged(password: String)
    }

    companion object {
        /**
         * onViewCreated and onResume read the arguments under the keys "salt" and "password", so
         * these keys must match those reads.
         */
        fun newInstance(
            salt: String,
            oldPassword: String,
        ) = ProfilePasswordChangeFragment().apply {
            arguments =
                Bundle().apply {
                    putString("salt", salt)
                    putString("password", oldPassword)
                }
        }

        private fun submitFromAction(fragment: ProfilePasswordChangeFragment) {
            fragment.submit()
        }

        /**
         * Submits on IME_NULL or IME_ACTION_DONE and consumes the event. Any other action returns
         * false, so the editor handles it as usual.
         */
        private fun onEditorAction(
            fragment: ProfilePasswordChangeFragment,
            textView: TextView,
            i: Int,
            keyEvent: KeyEvent?,
        ): Boolean {
            if (i == EditorInfo.IME_NULL || i == EditorInfo.IME_ACTION_DONE) {
                fragment.submit()
                return true
            }
            return false
        }
    }

    private var binding: DualPasswordBinding? = null

    /**
     * Does nothing unless validateInputs returns null. If the binding is already gone, the
     * listener call is skipped but navigateBack still runs.
     */
    private fun submit() {
        if (validateInputs().isNullOrEmpty()) {
            binding?.confirmPasswordInput?.let { input ->
                hideInputKeyboard(input)
                // Only one listener is told. If both the activity and the parent fragment
                // implement the interface, the parent fragment is not notified. If neither does,
                // the screen still closes.
                when {
                    activity is OnProfilePasswordChangedListener -> {
                        (activity as OnProfilePasswordChangedListener).onPasswordChanged(input.getText())
                    }

                    parentFragment is OnProfilePasswordChangedListener -> {
                        (parentFragment as OnProfilePasswordChangedListener).onPasswordChanged(input.getText())
                    }
                }
            }
            navigateBack()
        }
    }

    /**
     * Validates the old and then the new password input.
     * @return the first validation error, or null when both inputs are valid
     */
    private fun validateInputs(): String? {
        // The second field is validated only after the first passes, so while the old password is
        // wrong, only the first field's error state changes. With no binding the result is null,
        // and submit treats that as valid.
        binding?.apply {
            passwordInput.validate()?.let { return it }
            passwordInput.resetErrorState()
            confirmPasswordInput.validate()?.let { return it }
            confirmPasswordInput.resetErrorState()
        }
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = DualPasswordBinding.inflate(inflater, container, false)
        // Captured by the lambdas below. onDestroyView removes them from the views.
        val fragment = this

        this.binding = binding

        binding.root.applyAppBarInsets(binding.appBar, binding.contentLayout)
        binding.scrollView.setKeyboardAwareBottomMargin()

        binding.appBar.setNavigateBackWithInputOnClick(
            fragment,
            binding.confirmPasswordInput,
        )

        binding.appBar.addPrimaryTextAction(
            ViewIds.action,
            ResourceIds.passwordChangeAction,
            ResourceIds.actionIcon,
        )
        binding.appBar.onActionClick = { submitFromAction(fragment) }

        // Lets the keyboard's done or Enter key submit the same way as the app bar action.
        binding.confirmPasswordInput.editText
            .setOnEditorActionListener { textView, i, keyEvent ->
                onEditorAction(fragment, textView, i, keyEvent)
            }

        return binding.root
    }

    /**
     * Detaches the listeners that capture this fragment before the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            appBar.onActionClick = null
            confirmPasswordInput.editText.setOnEditorActionListener(null)
        }
        binding = null
    }

    /**
     * Shows the error on every resume while the salt argument is missing or empty. In that case
     * onViewCreated attaches no validators.
     */
    override fun onResume() {
        super.onResume()
        val salt = arguments?.getString("salt")
        if (salt.isNullOrEmpty()) {
            ZenbefenSnackbar.makeError(binding!!.root, ResourceIds.saltMissingMessage).show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for a fresh pass of window insets now that the view exists.
        ViewCompat.requestApplyInsets(view)

        val salt = arguments?.getString("salt")
        val oldPassword = arguments?.getString("password")
        // If either value is missing or empty, no validator or watcher is attached.
        if (!salt.isNullOrEmpty() && !oldPassword.isNullOrEmpty()) {
            binding?.apply {
                // The first field's hash must equal the stored old password. The watcher shows the
                // second field only while that holds, and the second field's validator requires a
                // hash that differs from it.
                passwordInput.setValidator(PasswordMatchValidator(salt, oldPassword, true))
                passwordInput.editText.addTextChangedListener(
                    PasswordMatchWatcher(salt, oldPassword, confirmPasswordInput),
                )
                confirmPasswordInput.setValidator(PasswordMatchValidator(salt, oldPassword, false))
            }
        }
    }

    /**
     * Rehashes the whole text after every edit. For example, typing the exact old password shows
     * the layout, and one extra character changes the hash and hides the layout again with GONE,
     * so it takes no space.
     */
    private class PasswordMatchWatcher(
        private val login: String,
        private val password: String,
        private val passwordInputLayout: ZenbefenPasswordInputLayout,
    ) : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ) = Unit

        override fun onTextChanged(
            charSequence: CharSequence,
            start: Int,
            before: Int,
            count: Int,
        ) = Unit

        override fun afterTextChanged(editable: Editable) {
            val newPasswordHash = User.createPasswordHash(editable.toString(), login)
            updateVisibility(TextUtils.equals(newPasswordHash, password))
        }

        private fun updateVisibility(isVisible: Boolean) {
            val newVisibility = if (isVisible) View.VISIBLE else View.GONE
            // Sets visibility only when it changes, so a keystroke that leaves it the same writes
            // nothing.
            if (newVisibility != passwordInputLayout.visibility) {
                passwordInputLayout.visibility = newVisibility
            }
        }
    }

    private class PasswordMatchValidator(
        private val login: String,
        private val password: String,
        private val shouldMatch: Boolean,
    ) : InputValidatorBase {
        /**
         * Null or empty input is invalid in both modes. Otherwise, shouldMatch true needs equal
         * hashes and false needs different ones, so the new password may not equal the old one.
         */
        override fun isValid(input: String?): Boolean {
            if (input.isNullOrEmpty()) {
                return false
            } else {
                val newPasswordHash = User.createPasswordHash(input, login)
                return if (shouldMatch) {
                    TextUtils.equals(newPasswordHash, password)
                } else {
                    !TextUtils.equals(newPasswordHash, password)
                }
            }
        }
    }
}
