/*
 * Shows a scan prompt screen with an app bar, a title and two buttons, set up from two flags that
 * newInstance stores in the fragment arguments. onCreateView inflates the binding and wires the
 * listeners, and onViewCreated reads the flags to pick the title and whether the second button
 * shows. The first button calls onLoaded on a parent fragment that is a StateListener. The second
 * calls onClose on a hosting activity that is a ProvisioningScreenListener. The binding lives only
 * from onCreateView to onDestroyView, where the listeners are cleared.
 */
package provisioning.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.attachLayoutListener
import app.permission2.setNavigateBackOnClick
import app.provisioning.fragment.ProvisioningScreenListener
import app.resources5.ResourceIds
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.ImageEmptyStateBinding

class ProvisioningScanFragment : Fragment() {

    companion object {

        /**
         * The keys differ from the parameter names, and they must match the ones read in
         * onViewCreated.
         */
        fun newInstance(multipleScan: Boolean, showFindingDevicesButton: Boolean) = ProvisioningScanFragment().apply {
            arguments = bundleOf(
                "hardwareScan" to multipleScan,
                "manual" to showFindingDevicesButton
            )
        }

    }

    /**
     * Non-null only between onCreateView and onDestroyView; it is nulled there so the fragment
     * keeps no views after they are destroyed.
     */
    private var binding: ImageEmptyStateBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ImageEmptyStateBinding.inflate(inflater, container, false)

        binding?.let {
            it.root.setAppBarInsetsListenerFlagged(it.appBar, it.contentLayout)

            it.appBar.setNavigateBackOnClick(this)

            it.root.attachLayoutListener()

            it.firstButton.setOnClickListener { onScanAction() }
            it.secondButton.setOnClickListener { onProvisioningAction() }
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.firstButton.setOnClickListener(null)
            it.secondButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for the insets to be dispatched again so that the listener attached in onCreateView
        // applies them to the new view.
        ViewCompat.requestApplyInsets(view)
        // The defaults differ: with no arguments, multi-scan is false and the button flag is true,
        // so the second button stays hidden.
        val bMultipleScan = arguments?.getBoolean("hardwareScan", false) ?: false
        val bShowFindingDevicesButton = arguments?.getBoolean("manual", true) ?: true
        binding?.secondButton?.apply {
            // Both flags must be true, so newInstance(true, false) gives the plain title and a
            // GONE button.
            if (bMultipleScan && bShowFindingDevicesButton) {
                binding?.titleText?.setText(ResourceIds.provisioning_scan_title_with_manual)
                visibility = View.VISIBLE
            } else {
                binding?.titleText?.setText(ResourceIds.provisioning_scan_title)
                visibility = View.GONE
            }
        }
    }

    private fun onScanAction() {
        // If the parent is not a StateListener, the click does nothing.
        if (parentFragment is StateListener) {
            (parentFragment as StateListener).onLoaded()
        }
    }

    private fun onProvisioningAction() {
        // With any other host activity, the second button has no effect.
        if (activity is ProvisioningScreenListener) {
            (activity as ProvisioningScreenListener).onClose()
        }
    }

}
