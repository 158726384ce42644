/*
 * Collects an email address for a password reset and prefills it from the "email" argument. On
 * submit it validates the input and passes the trimmed text to the host activity. Two sources
 * drive the enabled state of the input and the submit button: the validation callback, and the
 * state of an activity-scoped PasswordResetViewModel. The keyboard is shown on resume and hidden
 * on pause.
 */
package app.login.passwordreset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.auth.AuthState
import app.databinding.ButtonInputScreenBinding
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.permission2.hideInputKeyboard
import app.permission2.showInputKeyboard
import app.resources5.ResourceIds
import cc.zenbefen.login.viewmodel.PasswordResetViewModel
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation
import cc.zenbefen.theme.material.setTopPaddingInsetsListener

internal class ResetPasswordFragment : ConfigurationAwareFragment() {

    companion object Factory {
        fun newInstance(email: String?): ResetPasswordFragment =
            ResetPasswordFragment()
                .apply { arguments = bundleOf("email" to email) }
    }

    private var _binding: ButtonInputScreenBinding? = null
    private val binding get() = _binding!!

    /**
     * The ViewModel is scoped to the activity, so fragments of the same activity share one
     * instance and its state outlives this view.
     */
    private val viewModel by activityViewModels<PasswordResetViewModel>()

    private fun onBackClicked(v: View) {
        (activity as? StringEventListener)?.clearNotifications()
    }

    private fun onResetClicked(b: ButtonInputScreenBinding, v: View) {
        if (b.inputLayout.validate() == null) {
            (activity as? StringEventListener)?.showMessage(b.inputLayout.getText().trim().toString())
        }
    }

    override fun createOrientationHelper(): LayoutMode = PercentWidthOrientation(binding.contentLayout)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ButtonInputScreenBinding.inflate(inflater, container, false).apply {
            root.setAppBarInsetsListenerFlagged(appBar, contentLayout)
            scrollView.setTopPaddingInsetsListener()
            appBar.setBackNavigation(this@ResetPasswordFragment)
            // The submit button is only enabled while the input reports no validation error
            inputLayout.setOnTextValidationChanged { _, error ->
                secondaryButton.isEnabled = error.isNullOrEmpty()
            }
            actionButton.setOnClickListener(::onBackClicked)
            // A lambda is used here instead of a method reference so that the binding can be
            // passed along with the view.
            secondaryButton.setOnClickListener { onResetClicked(this, it) }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding?.apply {
            appBar.setNavigationOnClickListener(null)
            inputLayout.setOnTextValidationChanged(null)
            actionButton.setOnClickListener(null)
            secondaryButton.setOnClickListener(null)
        }
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The input is disabled while the fragment is hidden and enabled again when it is shown.
        binding.inputLayout.isEnabled = !hidden
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden on pause so it does not stay open over whatever screen replaces
        // this one.
        hideInputKeyboard(binding.inputLayout)
    }

    override fun onResume() {
        super.onResume()
        showInputKeyboard(binding.inputLayout)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        arguments?.apply {
            // bundleOf stores a null email as null, so in that case the field is left empty.
            getString("email")?.let(binding.inputLayout::setText)
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // the binding is never touched after it is cleared. Each state update overrides the
        // enabled flag set by the validation callback until that callback fires again.
        viewModel
            .state
            .observe(viewLifecycleOwner) { state ->
                if (state is AuthState.EmailEnter) {
                    // While an email is being entered, input and submit are both unlocked with the
                    // normal label.
                    binding.apply {
                        inputLayout.isEnabled = true
                        secondaryButton.setText(ResourceIds.reset_button)
                        secondaryButton.isEnabled = true
                    }
                } else if (state is AuthState.EmailValidationFailed) {
                    // After a failed validation the UI matches the entry state, so the user can
                    // correct the address and resubmit.
                    binding.apply {
                        inputLayout.isEnabled = true
                        secondaryButton.setText(ResourceIds.reset_button)
                        secondaryButton.isEnabled = true
                    }
                } else {
                    // Any other AuthState locks the input and the button and switches the button
                    // to the progress label.
                    binding.apply {
                        inputLayout.isEnabled = false
                        secondaryButton.setText(ResourceIds.reset_button_progress)
                        secondaryButton.isEnabled = false
                    }
                }
            }
    }
}
