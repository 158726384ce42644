/*
 * Builds a screen that asks for the current password before the account is removed, and passes the
 * typed text to whichever host listens for the confirmation. onCreateView inflates the binding and
 * wires insets, back navigation and the action button. onViewCreated then adds a password
 * validator, but only while a user is logged in. A click goes through the static onConfirmClicked,
 * which shows an error dialog when nobody is logged in and otherwise hands the password to the
 * activity or, failing that, the parent fragment. onDestroyView clears the listeners and the
 * validator before dropping the binding.
 */
package app.hilt.fragmentroot

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.dialogs.MessageDialogFragment2
import app.permission2.setNavigateBackWithInputOnClick
import app.prefs.UserPreferences
import app.resources5.ResourceIds
import app.ui.binding2.PasswordEntryBinding
import app.validation.InputValidatorBase
import cc.zenbefen.model.additional.User
import cc.zenbefen.theme.header.SimpleAppBarLayout
import cc.zenbefen.theme.material.applyAppBarInsets
import cc.zenbefen.theme.material.setKeyboardAwareBottomMargin

class AccountRemovalFragment : Fragment() {

    /**
     * Hosts implement this to receive the typed password; the activity is asked first and the
     * parent fragment second.
     */
    interface OnProfileRemovalConfirmedListener {
        fun onProfileRemovalConfirmed(password: String)
    }

    /**
     * Only set between onCreateView and onDestroyView; code that runs outside that window sees
     * null.
     */
    private var binding: PasswordEntryBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PasswordEntryBinding.inflate(inflater, container, false)
        this.binding = binding
        val rootView = binding.root
        val appBar: SimpleAppBarLayout = binding.appBar
        rootView.applyAppBarInsets(appBar, binding.contentLayout)
        binding.scrollView.setKeyboardAwareBottomMargin(null)

        // Call setNavigateBackWithInputOnClick
        binding.appBar.setNavigateBackWithInputOnClick(this, binding.passwordInput)

        binding.passwordInput.setOnTextValidationChanged { _, input ->
            binding.actionButton.setEnabled(input.isNullOrEmpty())
        }

        // Set the click listener, passing binding as a parameter
        binding.actionButton.setOnClickListener {
            // The lambda passes the local binding, so the click handler reads the password field
            // of the view it was created with.
            onConfirmClicked(this, binding, it)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            // The validator holds the login and the stored password value, so it is removed along
            // with the listeners.
            it.passwordInput.setValidator(null)
            it.actionButton.setOnClickListener(null)
        }
        // Cleared after the listeners so the fragment keeps no reference to the destroyed views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for insets again once the view exists, so applyAppBarInsets from onCreateView gets
        // a pass that measures against the attached hierarchy.
        ViewCompat.requestApplyInsets(view)

        binding?.let {
            val user = UserPreferences.getInstance().user
            if (user.isLogged) {
                // With expectMatch true, the field counts as valid only when the hash of the text
                // and login equals the stored password value.
                it.passwordInput.setValidator(PasswordValidator(user.login, user.password, true))
            }
        }
    }

    companion object {
        @JvmStatic
        private fun onConfirmClicked(fragment: AccountRemovalFragment, binding: PasswordEntryBinding, view: View) {
            if (UserPreferences.getInstance().user.isNotLogged) {
                // The dialog goes to childFragmentManager with the tag "error", and the method
                // returns without notifying any listener.
                MessageDialogFragment2.newInstance(fragment.getString(ResourceIds.errorNotLoggedIn))
                    .show(fragment.childFragmentManager, "error")
                return
            }
            // If neither the activity nor the parent fragment implements the listener, the click
            // has no effect.
            if (fragment.activity is OnProfileRemovalConfirmedListener) {
                (fragment.activity as OnProfileRemovalConfirmedListener)
                    .onProfileRemovalConfirmed(binding.passwordInput.getText())
            } else if (fragment.parentFragment is OnProfileRemovalConfirmedListener) {
                (fragment.parentFragment as OnProfileRemovalConfirmedListener)
                    .onProfileRemovalConfirmed(binding.passwordInput.getText())
            }
        }
    }

    /**
     * Hashes the typed text with the login and compares the result to the stored password value.
     * expectMatch picks which outcome counts as valid.
     */
    private class PasswordValidator(
        private val login: String,
        private val password: String,
        private val expectMatch: Boolean
    ) : InputValidatorBase {
        override fun isValid(text: String?): Boolean {
            // Empty or null text counts as valid, so an untouched field shows no validation error.
            return if (text.isNullOrEmpty()) true
            else if (expectMatch) {
                TextUtils.equals(User.createPasswordHash(text, login), password)
            } else {
                !TextUtils.equals(User.createPasswordHash(text, login), password)
            }
        }
    }
}
