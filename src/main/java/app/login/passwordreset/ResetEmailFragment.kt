/*
 * Shows a two-button screen in the password reset flow. The primary button tries to open system
 * settings for link handling, and the secondary button asks the hosting activity to clear its
 * notifications. The email comes from the arguments written by newInstance. The activity is called
 * only when it implements StringEventListener, and removeNotification(email) runs only after every
 * settings screen the code tries has failed to open.
 */
package app.login.passwordreset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.databinding.TwoButtonScreenBinding
import app.misc.AppLinkSettings
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation

class ResetEmailFragment : ConfigurationAwareFragment() {

    private var _binding: TwoButtonScreenBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val email: String?
        get() = arguments?.getString("email")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = TwoButtonScreenBinding.inflate(inflater, container, false)
        val rootView = binding.root
        rootView.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)
        binding.appBar.setKeyboardAwareBackNavigation(this)
        binding.primaryButton.setOnClickListener {
            startEmailReset()
        }
        binding.secondaryButton.setOnClickListener {
            onBackPressedFromReset()
        }
        return rootView
    }

    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(binding.contentLayout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests a fresh insets pass so the listener set in onCreateView receives insets for
        // this view.
        ViewCompat.requestApplyInsets(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.primaryButton.setOnClickListener(null)
            it.secondaryButton.setOnClickListener(null)
        }
        _binding = null
    }

    /**
     * When the status is 0, only tryOpenLinkSettings is tried. Otherwise openDefaultAppSettings is
     * tried with the status first, and tryOpenLinkSettings only if that returns false. For
     * example, a status of 2 with both calls returning false ends in removeNotification(email).
     */
    private fun startEmailReset() {
        val settings = AppLinkSettings()
        val context = requireContext()
        val linkHandlingStatus = settings.getLinkHandlingStatus(context)
        if (linkHandlingStatus == 0) {
            if (!settings.tryOpenLinkSettings(this)) {
                val activity = activity
                if (activity is StringEventListener) {
                    // email is null here if the argument was never set.
                    activity.removeNotification(email)
                }
            }
        } else {
            if (!settings.openDefaultAppSettings(requireContext(), linkHandlingStatus)
                && !settings.tryOpenLinkSettings(this)
            ) {
                val activity = activity
                if (activity is StringEventListener) {
                    activity.removeNotification(email)
                }
            }
        }
    }

    /**
     * Wired to the secondary button; if the activity does not implement StringEventListener, the
     * tap does nothing.
     */
    private fun onBackPressedFromReset() {
        val activity = activity
        if (activity is StringEventListener) {
            activity.clearNotifications()
        }
    }

    companion object {

        private const val KEY_EMAIL = "email"

        /**
         * Stores the email under the key that the email property reads.
         */
        fun newInstance(email: String): ResetEmailFragment {
            return ResetEmailFragment().apply {
                arguments = bundleOf(KEY_EMAIL to email)
            }
        }
    }
}
