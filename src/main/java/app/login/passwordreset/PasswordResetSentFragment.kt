/*
 * Shows a message screen with a single button that passes the "email" argument to the host
 * activity. It follows the same binding lifecycle as the confirmation screen: the binding is
 * created in onCreateView, its listeners are cleared, and it is then set to null in onDestroyView.
 */
package app.login.passwordreset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.databinding.MessageScreenBinding
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation

internal class PasswordResetSentFragment : ConfigurationAwareFragment() {

    companion object Factory

    private var _binding: MessageScreenBinding? = null
    /**
     * This accessor is valid only while the view exists; at any other time it throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val email: String? get() {
        return arguments?.getString("email")
    }

    /**
     * Unlike the confirmation screen, the email is forwarded as is and may be null. Nothing
     * happens if the activity does not implement StringEventListener.
     */
    private fun onSendClicked(v: View) {
        (activity as? StringEventListener)?.removeNotification(email)
    }

    override fun createOrientationHelper(): LayoutMode = PercentWidthOrientation(binding.contentLayout)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = MessageScreenBinding.inflate(inflater, container, false).apply {
            root.setAppBarInsetsListenerFlagged(appBar, contentLayout)
            appBar.setBackNavigation(this@PasswordResetSentFragment)
            button.setOnClickListener(::onSendClicked)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding?.apply {
            appBar.setNavigationOnClickListener(null)
            // The listeners are detached so the views keep no reference to this fragment after
            // destruction.
            button.setOnClickListener(null)
        }
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // This re-dispatches window insets so the listener installed on the root receives them.
        ViewCompat.requestApplyInsets(view)
    }
}
