/*
 * Shows a progress dialog with no title that the user cannot cancel, over a transparent window
 * background. When created with hideOnLogin true, it closes itself in two ways: on resume if the
 * app object reports ready, and when the server action observer fires. The flag is kept in the
 * fragment arguments, and the view binding is held from onCreateView until onDestroy.
 */
package app.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import app.dialogs.BaseDialogFragment
import app.permission2.getApp
import app.permission2.observeServerAction
import app.ui.binding3.LoginProgressBinding

class LoginProgressDialog : BaseDialogFragment() {

    companion object {
        /**
         * Keeping the flag in arguments rather than in a field lets it survive the system
         * recreating the fragment.
         */
        fun newInstance(hideOnLogin: Boolean = true) = LoginProgressDialog().apply {
            arguments = bundleOf(
                "hideOnLogin" to hideOnLogin
            )
        }
    }

    private var binding: LoginProgressBinding? = null

    /**
     * Missing arguments or a missing key both fall back to true, which matches the newInstance
     * default.
     */
    private val hideOnLogin: Boolean
        get() = arguments?.getBoolean("hideOnLogin", true) ?: true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // Back presses and outside touches cannot close the dialog, so only the dismiss calls in
        // this class remove it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LoginProgressBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (hideOnLogin) {
            // Readiness is checked on every resume, so a dialog shown or restored after the app is
            // already ready closes right away; the state-loss variant does not throw if state was
            // already saved.
            activity?.let { it.getApp() }?.also {
                if (it.ready) {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.also {
            WindowCompat.setDecorFitsSystemWindows(it, true)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hideOnLogin) {
            // Close as soon as the server answers action 2
            observeServerAction(2.toShort()) {
                dismiss()
            }
        }
    }
}
