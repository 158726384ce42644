/*
 * Shows an offer to install a firmware update, described by a FirmwareUpdate.Available stored in
 * the fragment arguments under "state" by newInstance. onCreateView inflates the binding and wires
 * the app bar and both buttons to the host activity. The app bar calls
 * ProvisioningScreenListener.onRetry, and the buttons call ProvisioningNavigation.onContinue or
 * onCancel2. onViewCreated then fills the version text, icon and second-button visibility from
 * that update. The binding is valid only between onCreateView and onDestroyView, where listeners
 * are cleared and it is set to null.
 */
package app.provisioning.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle
import cc.zenbefen.provisioning.model.ProvisioningState.FirmwareUpdate
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.IconListScreenBinding

class FirmwareUpdateFragment : ConfigurationAwareFragment() {

    private var binding: IconListScreenBinding? = null

    /**
     * Re-read from the arguments on every access. It is null when there are no arguments or no
     * "state" entry, and then onViewCreated leaves the inflated views unchanged.
     */
    private val availableUpdate: FirmwareUpdate.Available?
        get() {
            return arguments?.getParcelableFromBundle("state", FirmwareUpdate.Available::class.java)
        }

    /**
     * Uses binding!!, so this must only run while the view exists; after onDestroyView it throws
     * NullPointerException.
     */
    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(
            binding!!.constraintLayout
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = IconListScreenBinding.inflate(inflater, container, false)
        val root = binding!!.root
        // Apply insets to appBarLayout and constraintLayout
        root.setAppBarInsetsListenerFlagged(binding!!.appBarLayout, binding!!.constraintLayout)
        val appBar = binding!!.appBarLayout
        appBar.hideBackButton()
        appBar.setNavigationOnClickListener {
            // The is-check makes the tap a no-op when the host activity does not implement the
            // listener, rather than failing the cast.
            if (activity is ProvisioningScreenListener) {
                (activity as ProvisioningScreenListener).onRetry()
            }
        }

        binding!!.secondButton.setOnClickListener {
            if (activity is ProvisioningNavigation) {
                (activity as ProvisioningNavigation).onContinue()
            }
        }

        binding!!.firstButton.setOnClickListener {
            if (activity is ProvisioningNavigation) {
                (activity as ProvisioningNavigation).onCancel2()
            }
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are detached before the binding is dropped so the views stop holding lambdas
        // that capture this fragment.
        binding?.apply {
            appBarLayout.setNavigationOnClickListener(null)
            firstButton.setOnClickListener(null)
            secondButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        availableUpdate?.let {
            binding?.secondText?.text = getString(ResourceIds.provisioning_ymodem_update_avaiable, it.version)
            // A required update hides the continue button, leaving only cancel. For example,
            // required = true gives GONE and required = false gives VISIBLE.
            binding?.secondButton?.visibility = if (it.required) View.GONE else View.VISIBLE
            binding?.firstIconView?.setIcon(it.deviceIconName)
        }
    }

    companion object {
        /**
         * The "state" key must match the one availableUpdate reads, or the screen shows no update
         * details.
         */
        fun newInstance(state: FirmwareUpdate.Available): FirmwareUpdateFragment {
            val fragment = FirmwareUpdateFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("state", state)
            }
            return fragment
        }
    }
}
