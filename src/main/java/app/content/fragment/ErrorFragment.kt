/*
 * Shows an error message with a retry action and, for login errors, a logout action. newInstance
 * stores the error in the arguments, onCreateView inflates the layout and wires the buttons, and
 * onViewCreated reads the error back to fill in the texts. Retry asks the host activity to connect
 * its service, and logout is sent as an event through a view model shared at activity scope.
 */
package app.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.drawer.model.ShellScreenState
import com.zenbefen.android.R
import app.ui.binding6.LogoEmptyBinding
import app.util2.getParcelableFromBundle
import app.viewmodel.ActionViewModel
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.model.additional.LogoutAction
import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout
import cc.zenbefen.theme.material.applyAppBarLayout

internal class ErrorFragment : Fragment() {

    private var binding: LogoEmptyBinding? = null

    /**
     * Scoped to the activity, so the logout event reaches the ActionViewModel instance that the
     * activity and its other fragments use.
     */
    private val viewModel by activityViewModels<ActionViewModel>()

    /**
     * Read again on each access. It is null when there are no arguments or no Error under
     * ERROR_ARG, for example when the fragment was not built through newInstance.
     */
    private val errorArgument: ShellScreenState.Error?
        get() = arguments?.let { args -> args.getParcelableFromBundle(ERROR_ARG, ShellScreenState.Error::class.java) }

    /**
     * Does nothing when the host is not a ZenbefenActivity or the fragment is detached.
     */
    private fun onPrimaryClick(view: View) {
        (activity as? ZenbefenActivity)?.connectService()
    }

    private fun onLogoutClick(view: View) {
        viewModel.sendEvent(LogoutAction)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val b = LogoEmptyBinding.inflate(inflater, container, false)
        binding = b
        b.root.applyAppBarLayout(b.appBar, b.emptyState)
        b.appBar.resetLayout()

        val emptyState = b.emptyState
        emptyState.setPrimaryOnClickListener { view -> onPrimaryClick(view) }
        // Wired for every error, but its content is set in onViewCreated only for login errors.
        emptyState.setSecondaryOnClickListener { view -> onLogoutClick(view) }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // All three listeners are cleared so the destroyed views hold no lambdas that capture this
        // fragment.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            emptyState.setPrimaryOnClickListener(null)
            emptyState.setSecondaryOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        val error = errorArgument

        // A missing argument passes null as the text.
        binding?.emptyState?.setText(error?.message)
        // Comparing with true means a null error or a false login flag leaves the secondary
        // content unset.
        if (error?.login == true) {
            binding?.emptyState?.apply {
                setSecondaryContent(getString(R.string.primary_logout_action))
            }
        }
        binding?.emptyState?.setPrimaryContent(getString(R.string.error_try_again))
    }

    companion object {
        fun newInstance(error: ShellScreenState.Error) = ErrorFragment().apply {
            arguments = bundleOf(ERROR_ARG to error)
        }

        /**
         * newInstance and errorArgument must both use this key to store and read the error.
         */
        private const val ERROR_ARG = "error"
    }
}
