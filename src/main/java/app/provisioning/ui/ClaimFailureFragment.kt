/*
 * Shows a failed claiming attempt and offers ways to retry. The failure state travels in the
 * fragment arguments under "state": newInstance writes it, and the failure property reads it back
 * on each access. Both buttons forward to the hosting activity when it implements
 * ClaimingStartFragment.OnClaimingStartListener and do nothing otherwise. The view binding exists
 * only between onCreateView and onDestroyView.
 */
package app.provisioning.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.util2.getParcelableFromBundle
import cc.zenbefen.provisioning.model.ClaimingState
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBackNavigation
import ui.binding2.ContactsBinding

class ClaimFailureFragment : ConfigurationAwareFragment() {

    private var binding: ContactsBinding? = null

    /**
     * The value is read from the arguments on every access and is null when no "state" entry is
     * present.
     */
    private val failure: ClaimingState.Failure?
        get() = arguments?.getParcelableFromBundle("state", ClaimingState.Failure::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ContactsBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)
        binding.appBar.setKeyboardAwareBackNavigation(this)

        // A failure from a manual claim sends the user back to manual entry; any other case,
        // including a missing failure, restarts automatic claiming.
        binding.secondaryButton.setOnClickListener {
            val failure = failure
            if (failure != null && failure.manualClaim) {
                val activity = activity
                if (activity is ClaimingStartFragment.OnClaimingStartListener) {
                    activity.openManualEntry()
                }
            } else {
                val activity = activity
                if (activity is ClaimingStartFragment.OnClaimingStartListener) {
                    activity.startAutoClaiming()
                }
            }
        }

        binding.primaryButton.setOnClickListener {
            val activity = activity
            if (activity is ClaimingStartFragment.OnClaimingStartListener) {
                activity.openManualEntry()
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)


        // Without a failure state, the layout's default title and button visibility stay as they
        // are.
        val f = failure ?: return


        binding?.title?.text = f.message
        // The manual-entry button shows only when manual entry is supported and the failed attempt
        // was not manual; in the manual case the secondary button already opens manual entry.
        binding?.primaryButton?.isVisible = f.manualEnterSupported && !f.manualClaim
    }

    /**
     * Because this uses binding!!, it must run only while the view exists, between onCreateView
     * and onDestroyView.
     */
    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(binding!!.contentLayout)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.secondaryButton.setOnClickListener(null)
            it.primaryButton.setOnClickListener(null)
        }
        binding = null
    }

    companion object Factory {
        fun newInstance(state: ClaimingState.Failure): ClaimFailureFragment {
            return ClaimFailureFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("state", state)
                }
            }
        }
    }
}
