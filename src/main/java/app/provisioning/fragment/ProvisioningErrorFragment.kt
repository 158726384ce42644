/*
 * Shows a provisioning error screen built from a ProvisioningState.Error, which newInstance stores
 * as a Parcelable in the arguments. onCreateView inflates the layout and wires the navigation icon
 * and both buttons. onViewCreated fills the title, the two texts and the secondary button's
 * visibility from the stored error. onDestroyView removes the listeners and drops the binding.
 */
package app.provisioning.fragment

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
import cc.zenbefen.provisioning.model.ProvisioningState
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.IconIllustrationScreenBinding

/**
 * Shows the ProvisioningState.Error passed in the arguments. Every action is forwarded to the
 * activity only if it implements ProvisioningScreenListener; otherwise clicks do nothing.
 */
class ProvisioningErrorFragment : ConfigurationAwareFragment() {

    companion object {
        private const val ARG_STATE = "state"

        fun newInstance(error: ProvisioningState.Error): ProvisioningErrorFragment {
            val fragment = ProvisioningErrorFragment()
            val arguments = Bundle()
            arguments.putParcelable(ARG_STATE, error)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: IconIllustrationScreenBinding? = null

    /**
     * Uses binding!!, so this throws if it is called while no view exists.
     */
    override fun createOrientationHelper(): LayoutMode =
        PercentWidthOrientation(binding!!.constraintLayout)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = IconIllustrationScreenBinding.inflate(inflater, container, false).apply {
            root.setAppBarInsetsListenerFlagged(appBarLayout, constraintLayout)
        }
        checkNotNull(binding).appBarLayout.run {
            hideBackButton()
            setNavigationOnClickListener { onBackClicked() }
        }

        checkNotNull(binding).secondButton.setOnClickListener { onSecondaryClicked() }
        checkNotNull(binding).firstButton.setOnClickListener { onPrimaryClicked() }

        return checkNotNull(binding).root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.appBarLayout?.setNavigationOnClickListener(null)
        binding?.secondButton?.setOnClickListener(null)
        binding?.firstButton?.setOnClickListener(null)

        // Dropping the binding after the listeners are cleared lets the destroyed views be
        // released while the fragment instance survives.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // When no error is stored, the method returns here, and the layout keeps its default texts
        // and button visibility.
        val error = arguments?.getParcelableFromBundle(ARG_STATE, ProvisioningState.Error::class.java)
            ?: return

        binding?.run {
            appBarLayout.setTitle(error.topbarTitleResId)
            secondText.setText(error.titleResId)
            firstText.setText(error.textResId)
            // The secondary button, which leads to onClose, appears only when the error reports
            // that manual connection is available.
            secondButton.isVisible = error.manualConnectAvailable
        }
    }

    private fun onBackClicked() {
        (activity as? ProvisioningScreenListener)?.onRetry()
    }

    private fun onSecondaryClicked() {
        (activity as? ProvisioningScreenListener)?.onClose()
    }

    private fun onPrimaryClicked() {
        (activity as? ProvisioningScreenListener)?.onRetry()
    }

}
