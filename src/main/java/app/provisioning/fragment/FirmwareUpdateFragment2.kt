/*
 * Shows a fixed screen with an app bar and one action button, and forwards both controls to the
 * host activity. onCreateView inflates the binding, stores it in the field and wires the
 * listeners. createOrientationHelper and the click handlers rely on that stored binding or on the
 * activity, so they work only between onCreateView and onDestroyView. The button sends onBack and
 * the app-bar navigation sends onRetry, each only when the activity implements the matching
 * interface.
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
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.EmptyStateBinding

class FirmwareUpdateFragment2 : ConfigurationAwareFragment() {

    /**
     * Non-null only while the view exists; createOrientationHelper dereferences it with !!, so it
     * must not be called outside that window.
     */
    private var binding: EmptyStateBinding? = null

    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(binding!!.contentLayout)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = EmptyStateBinding.inflate(inflater, container, false).also {
            binding = it
        }

        val rootView = binding.root
        rootView.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)

        val appBar = binding.appBar
        appBar.hideBackButton()
        appBar.setNavigationOnClickListener {
            onBackClicked()
        }

        binding.button.setOnClickListener {
            onFirmwareUpdateClicked()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests a new insets dispatch once the view is attached, so the listener set in
        // onCreateView receives current insets.
        ViewCompat.requestApplyInsets(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            button.setOnClickListener(null)
        }
        this.binding = null
    }

    private fun onFirmwareUpdateClicked() {
        // The update button reports onBack to the host; a host without ProvisioningNavigation
        // ignores the click.
        if (activity is ProvisioningNavigation) {
            (activity as ProvisioningNavigation).onBack()
        }
    }

    private fun onBackClicked() {
        if (activity is ProvisioningScreenListener) {
            (activity as ProvisioningScreenListener).onRetry()
        }
    }
}
