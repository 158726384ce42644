/*
 * Shows the opening screen of the claiming flow and passes button taps to the hosting activity.
 * The view binding is created in onCreateView, kept in a nullable field and cleared in
 * onDestroyView, so the other methods only see it between those two calls. The ClaimingState.Start
 * given to newInstance is stored in the arguments under "state". onViewCreated reads it back to
 * decide whether the manual-entry button is shown. A tap reaches startAutoClaiming or
 * openManualEntry only when the activity implements OnClaimingStartListener; otherwise the tap
 * does nothing.
 */
package app.provisioning.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.util2.getParcelableFromBundle
import cc.zenbefen.provisioning.model.ClaimingState
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation
import ui.binding2.ContactsImageBinding

/**
 * A fragment that starts the claiming and, where supported,
 * offers an option for manual entry
 */
class ClaimingStartFragment : ConfigurationAwareFragment() {

    /**
     * Non-null only while the view exists: it is set in onCreateView and set back to null in
     * onDestroyView.
     */
    private var binding: ContactsImageBinding? = null

    /**
     * The host activity implements this interface. The fragment finds it on each click by a safe
     * cast on activity and keeps no reference to it.
     */
    interface OnClaimingStartListener {
        fun startAutoClaiming()
        fun openManualEntry()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ContactsImageBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        val view = binding.root
        view.setAppBarInsetsListenerFlagged(
            binding.appBar,
            binding.contentLayout
        )

        binding.appBar.setBackNavigation(this)

        binding.primaryButton.setOnClickListener(this::onAutoClaimClicked)
        binding.secondaryButton.setOnClickListener(this::onManualEnterClicked)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listeners hold method references to this fragment, so they are detached before the
        // binding is dropped.
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.primaryButton.setOnClickListener(null)
            it.secondaryButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for a new insets pass so the listener installed in onCreateView is applied to the
        // attached view.
        ViewCompat.requestApplyInsets(view)

        // A missing arguments bundle or a missing "state" entry gives null, and null hides the
        // secondary button below.
        val state: ClaimingState.Start? = arguments?.let {
            it.getParcelableFromBundle("state", ClaimingState.Start::class.java)
        }

        binding?.secondaryButton?.let {
            // secondary button - is an option for manual entry,
            // displayed only if the state supports it
            it.visibility = if (state?.manualEnterSupported == true) View.VISIBLE else View.GONE
        }
    }

    override fun createOrientationHelper(): LayoutMode {
        // Must only be called while the view exists, because binding!! throws before onCreateView
        // and after onDestroyView.
        val binding = binding!!
        return PercentWidthOrientation(binding.contentLayout)
    }

    private fun onAutoClaimClicked(view: View) {
        (activity as? OnClaimingStartListener)?.startAutoClaiming()
    }

    private fun onManualEnterClicked(view: View) {
        (activity as? OnClaimingStartListener)?.openManualEntry()
    }

    companion object {
        /**
         * The "state" key must match the one read back in onViewCreated.
         */
        fun newInstance(state: ClaimingState.Start): ClaimingStartFragment {
            return ClaimingStartFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("state", state)
                }
            }
        }
    }

}
