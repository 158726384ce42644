/*
 * Shows one of three hardware-connection steps with a Lottie animation and step-specific title,
 * subtitle and instruction text. Both the connection protocol and the step index come from
 * arguments written by newInstance. screenData is lateinit and must be assigned before
 * onCreateView, because onCreateView reads its animation fields and showStep reads textStartResId.
 * The app bar and the button both call ProvisioningScreenListener.onHelp on the host activity. The
 * animation is paused and resumed with the fragment lifecycle, and the binding is cleared in
 * onDestroyView.
 */
package app.provisioning.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.resources5.ResourceIds
import app.util2.getSerializableFromBundle
import cc.zenbefen.provisioning.model.HardwareConnectionProvisioningScreen
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import provisioning.ConnectionType2
import ui.binding2.LottieStateBinding

class HardwareConnectionFragment : HardwareConnectionFragmentBase() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so the
     * creator must set it before the view is created.
     */
    lateinit var screenData: HardwareConnectionProvisioningScreen
    private var binding: LottieStateBinding? = null

    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(
            binding!!.contentLayout
        )
    }

    /**
     * Public, so it can switch steps after creation. The safe calls make it a no-op once the
     * binding is null.
     */
    fun showStep(step: Int) {
        when (step) {
            0 -> {
                binding?.appBar?.setTitle(ResourceIds.title_connection_steps)
                binding?.subtitleText?.setText(ResourceIds.provisioning_connecting)

                // A non-null textStartResId overrides the protocol choice. Otherwise BLE picks the
                // bluetooth text and every other protocol picks the wifi text. For example, BLE
                // with a null textStartResId shows provisioning_connect_bluetooth.
                binding?.titleText?.setText(screenData.textStartResId ?: (if (protocol == ConnectionType2.BLE) ResourceIds.provisioning_connect_bluetooth else ResourceIds.provisioning_connect_wifi))
            }

            1 -> {
                binding?.appBar?.setTitle(ResourceIds.title_connection_steps)
                // Step 1 differs from step 0 only in its subtitle.
                binding?.subtitleText?.setText(ResourceIds.rules)
                binding?.titleText?.setText(screenData.textStartResId ?: (if (protocol == ConnectionType2.BLE) ResourceIds.provisioning_connect_bluetooth else ResourceIds.provisioning_connect_wifi))
            }

            2 -> {
                binding?.appBar?.setTitle(ResourceIds.provisioning_device_is_ready_connected)
                binding?.subtitleText?.setText(ResourceIds.how_to_blessed_usage)
                // For non-BLE protocols, step 2 uses the cloud-specific wifi text rather than the
                // plain wifi text.
                binding?.titleText?.setText(screenData.textStartResId ?: (if (protocol == ConnectionType2.BLE) ResourceIds.provisioning_connect_bluetooth else ResourceIds.provisioning_connect_wifi_for_cloud))
            }
        }
        // Step values outside 0 to 2 match no branch and only reach this relayout, keeping
        // whatever text was shown before.
        binding?.scrollView?.forceLayout()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LottieStateBinding.inflate(inflater, container, false)
        val root = binding!!.root
        // Apply insets to appBar and contentLayout
        root.setAppBarInsetsListenerFlagged(binding!!.appBar, binding!!.contentLayout)
        val appBar = binding!!.appBar
        appBar.hideBackButton()
        appBar.setNavigationOnClickListener {
            if (activity is ProvisioningScreenListener) {
                (activity as ProvisioningScreenListener).onHelp()
            }
        }

        // Set up animation and animation helper from screenData
        val lottieView = binding!!.lottieView
        // The animation is set first so the optional animation helper receives a view that already
        // has its composition requested.
        lottieView.setAnimation(screenData.animationId)
        screenData.animationHelper?.onCompositionLoaded(lottieView)

        binding!!.button.setOnClickListener {
            if (activity is ProvisioningScreenListener) {
                (activity as ProvisioningScreenListener).onHelp()
            }
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.button.setOnClickListener(null)
        }
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and resuming in onResume keeps the animation from running while the
        // fragment is not in the foreground.
        binding?.lottieView?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        binding?.lottieView?.resumeAnimation()
    }

    private val protocol: ConnectionType2
        get() {
            // A missing argument or missing "protocol" entry falls back to WIFI, which selects the
            // wifi texts in showStep.
            return arguments?.getSerializableFromBundle(
                "protocol",
                ConnectionType2::class.java
            ) ?: ConnectionType2.WIFI
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Both a missing bundle and a missing key give step 0.
        val state = arguments?.getInt("state", 0) ?: 0
        showStep(state)
    }

    companion object {
        fun newInstance(
            protocol: ConnectionType2,
            state: Int
        ): HardwareConnectionFragment {
            return HardwareConnectionFragment().apply {
                // These keys must match the ones read by protocol and onViewCreated.
                this.arguments = bundleOf("protocol" to protocol, "state" to state)
            }
        }
    }
}
