/*
 * Shows a confirmation screen that carries an email and a password, set through newInstance as
 * fragment arguments, and hands both to the host activity when its button is tapped. The view
 * binding exists only between onCreateView and onDestroyView. Listeners attached during inflation
 * are detached before the binding is released.
 */
package app.login.passwordreset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.databinding.ButtonScreenBinding
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation

internal class PasswordResetConfirmFragment : ConfigurationAwareFragment() {

    companion object Factory {
        /**
         * The values go into the arguments bundle rather than fields, so they survive fragment
         * recreation and are read back through the getters below.
         */
        fun newInstance(
            email: String,
            password: String
        ): PasswordResetConfirmFragment =
            PasswordResetConfirmFragment()
                .apply { arguments = bundleOf("email" to email, "password" to password) }
    }

    private var _binding: ButtonScreenBinding? = null
    /**
     * This accessor throws NullPointerException outside the window between onCreateView and
     * onDestroyView.
     */
    private val binding get() = _binding!!

    private val email: String? get() {
        return arguments?.getString("email")
    }

    private val password: String? get() {
        return arguments?.getString("password")
    }

    /**
     * The click does nothing unless the host activity implements StringEventListener, and missing
     * arguments are passed on as empty strings.
     */
    private fun onConfirmClicked(v: View) {
        (activity as? StringEventListener)?.showAlert(email ?: "", password ?: "")
    }

    /**
     * This reads binding, so it must not be called before the view has been inflated.
     */
    override fun createOrientationHelper(): LayoutMode = PercentWidthOrientation(binding.contentLayout)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ButtonScreenBinding.inflate(inflater, container, false).apply {
            root.setAppBarInsetsListenerFlagged(appBar, contentLayout)
            appBar.setBackNavigation(this@PasswordResetConfirmFragment)
            button.setOnClickListener(::onConfirmClicked)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding?.apply {
            // Clearing the listeners means the dying views stop referencing this fragment.
            appBar.setNavigationOnClickListener(null)
            button.setOnClickListener(null)
        }
        // The binding is dropped so that a fragment kept on the back stack does not hold its
        // destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Requesting insets again makes the inset listener set in onCreateView run for this newly
        // attached view.
        ViewCompat.requestApplyInsets(view)
    }
}
