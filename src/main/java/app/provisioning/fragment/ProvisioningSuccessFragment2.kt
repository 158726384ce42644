/*
 * Shows a success screen for a ConnectedDevice passed in the arguments under the key "device".
 * onCreateView inflates the binding and wires insets, back navigation and the done button.
 * onViewCreated then fills the title and image from the device: a remote image loads through Coil
 * with a locally built icon as placeholder, and with no image the named icon is set directly. The
 * done button forwards to the host activity only when it implements the success listener, and the
 * binding is held only between onCreateView and onDestroyView.
 */
package app.provisioning.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil.dispose
import coil.load
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.resources5.ResourceIds
import app.res3.DimenIds
import app.navigation.ConfigurationAwareFragment
import cc.zenbefen.provisioning.model.ConnectedDevice
import cc.zenbefen.theme.material.loadIconDrawable
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation
import cc.zenbefen.theme.material.setImageIconWithBounds
import app.util2.getParcelableFromBundle
import ui.binding2.CoordinatorScreenBinding

class ProvisioningSuccessFragment2 : ConfigurationAwareFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; cleared afterwards so the fragment
     * keeps no reference to destroyed views.
     */
    private var binding: CoordinatorScreenBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // also() stores the binding in the field while the local non-null val is used for the rest
        // of this method.
        val binding = CoordinatorScreenBinding.inflate(inflater, container, false).also { this.binding = it }
        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.contentLayout)
        binding.appBar.setBackNavigation(this)
        binding.button.setOnClickListener(::onDoneClick)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are detached before the binding reference is dropped, so the views no longer
        // point back at this fragment.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            button.setOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read from the arguments on each access; with no "device" entry this is null and the
        // title and image are left as inflated.
        val device = connectedDevice
        if (device != null) {
            binding?.titleView?.text = getString(ResourceIds.deviceConnectedTitle, device.name)
            // A null or empty image takes the else branch and shows the named icon instead of a
            // network load.
            if (!device.image.isNullOrEmpty()) {
                binding?.imageView?.apply {
                    load(device.image) {
                        // Fallback icon is built with the fragment's context, not the view's
                        val fragmentContext = this@ProvisioningSuccessFragment2.context
                        // If the fragment is detached and context is null, the placeholder is null
                        // and nothing shows while loading.
                        placeholder(
                            fragmentContext?.let {
                                it.loadIconDrawable(
                                    device.iconName,
                                    this@ProvisioningSuccessFragment2.resources
                                        .getDimensionPixelSize(DimenIds.deviceIconSize)
                                )
                            }
                        )
                    }
                }
            } else {
                binding?.imageView?.apply {
                    // Cancels any Coil request still bound to this view so a late result cannot
                    // replace the icon set next.
                    dispose()
                    setImageIconWithBounds(
                        iconName = device.iconName,
                        sizePx = resources.getDimensionPixelSize(DimenIds.deviceIconSize)
                    )
                }
            }
        }
    }

    override fun createOrientationHelper(): LayoutMode {
        // Needs the binding, so it throws unless called while the view exists.
        return PercentWidthOrientation(binding!!.contentLayout)
    }

    private val connectedDevice: ConnectedDevice?
        get() = arguments?.getParcelableFromBundle("device", ConnectedDevice::class.java)

    /**
     * The safe cast makes the click a no-op when the host activity does not implement the
     * listener.
     */
    private fun onDoneClick(v: View) {
        (activity as? ProvisioningSuccessFragment.OnProvisioningSuccessActionListener)?.onSetupRecentRequested()
    }

    companion object {
        /**
         * Stores the device under the same "device" key that connectedDevice reads.
         */
        fun newInstance(device: ConnectedDevice): ProvisioningSuccessFragment2 {
            return ProvisioningSuccessFragment2().apply {
                arguments = Bundle().apply {
                    putParcelable("device", device)
                }
            }
        }
    }

}
