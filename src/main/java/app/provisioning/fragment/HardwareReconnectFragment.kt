/*
 * Shows a reconnect screen with a close button and a reconnect button that reports to the host
 * activity. Tapping reconnect disables the button and shows a connecting label. It also posts
 * message 100 to a main-looper handler, which restores the reconnect label and re-enables the
 * button 2000 ms later. After that it calls
 * OnProvisioningReconnectActionListener.onReconnectRequested. The "manual" argument decides
 * whether the close button is visible. onDestroyView detaches the listeners, nulls the binding and
 * drops any pending message 100.
 */
package app.provisioning.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.attachConstraintListener
import app.resources5.ResourceIds
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.DualIconBinding

class HardwareReconnectFragment : Fragment() {

    /**
     * The host activity implements this to receive reconnect taps. Taps are ignored if it does
     * not.
     */
    interface OnProvisioningReconnectActionListener {
        fun onReconnectRequested()
    }

    private var binding: DualIconBinding? = null

    /**
     * The callback consumes only message 100 by returning true. Other messages return false and
     * fall through to the handler's own handleMessage.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 100 ) {
                // The safe call makes a late message harmless if the view was destroyed before it
                // arrived.
                binding?.secondaryButton?.let {
                    it.setText(ResourceIds.p_edit_device_reconnect)
                    it.isEnabled = true
                }
                true
            } else false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DualIconBinding.inflate(inflater, container, false)
        val root = binding!!.root
        val appBar = binding!!.appBar
        val contentLayout = binding!!.contentLayout
        root.setAppBarInsetsListenerFlagged(appBar, contentLayout)
        root.attachConstraintListener(contentLayout)
        appBar.hideBackButton()

        appBar.setNavigationOnClickListener {
            if (activity is ProvisioningScreenListener) {
                (activity as ProvisioningScreenListener).onRetry()
            }
        }

        binding!!.primaryButton.setOnClickListener {
            if (activity is ProvisioningScreenListener) {
                (activity as ProvisioningScreenListener).onClose()
            }
        }

        // Disabling the button for 2000 ms blocks repeated taps. It is re-enabled by the timer
        // alone, whatever the reconnect outcome.
        binding!!.secondaryButton.setOnClickListener {
            binding?.secondaryButton?.let {
                it.setText(ResourceIds.provisioning_connecting)
                it.isEnabled = false
            }
            handler.sendEmptyMessageDelayed(100, 2000)
            if (activity is OnProvisioningReconnectActionListener) {
                (activity as OnProvisioningReconnectActionListener).onReconnectRequested()
            }
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            primaryButton.setOnClickListener(null)
            secondaryButton.setOnClickListener(null)
        }
        binding = null
        // Pending re-enable messages are removed so none runs against a later view. If the handler
        // was never used, this access creates it.
        handler.removeMessages(100)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        arguments?.let { args ->
            val isManual = args.getBoolean("manual", true)
            binding?.primaryButton?.visibility = if (isManual) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun newInstance(
            isManualDeviceSetup: Boolean,
        ): HardwareReconnectFragment {
            return HardwareReconnectFragment().apply {
                arguments = bundleOf(
                    "manual" to isManualDeviceSetup,
                )
            }
        }
    }
}
