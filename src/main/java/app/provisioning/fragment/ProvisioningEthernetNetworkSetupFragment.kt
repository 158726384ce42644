/*
 * Shows the Ethernet setup status of the board passed in as BoardInfo and routes button presses to
 * the hosting activity. onViewCreated derives a ConnectionState from the board info, or uses Ready
 * when none is stored. It keeps that state in setupState, and updateState picks the texts, colors
 * and button labels for it. The click handlers read the same setupState to choose a callback, so
 * each state's labels and actions stay paired. Callbacks go to OnEthernetNetworkSetUpListener or
 * ProvisioningScreenListener, and each call is skipped when the activity does not implement that
 * interface.
 */
package app.provisioning.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import dc.ResourceStrings
import app.permission2.attachConstraintListener
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import provisioning.BoardInfo
import provisioning.ConnectionState
import ui.binding2.IconIllustrationPageBinding

class ProvisioningEthernetNetworkSetupFragment : Fragment() {

    /**
     * Implemented by the hosting activity. The fragment casts to it on each click and drops the
     * call if the cast fails.
     */
    interface OnEthernetNetworkSetUpListener {
        fun onEthernetSetupDone()
        fun onEthernetSetupBack()
        fun onEthernetRetry()
    }

    companion object {
        private const val ARG_SETUP = "setup"

        fun newInstance(boardInfo: BoardInfo): ProvisioningEthernetNetworkSetupFragment =
            ProvisioningEthernetNetworkSetupFragment().apply {
                arguments = bundleOf(ARG_SETUP to boardInfo)
            }
    }

    private var binding: IconIllustrationPageBinding? = null
    /**
     * Holds NoStatus(false) until onViewCreated replaces it with the state derived from the
     * arguments. Both click handlers read it.
     */
    private var setupState: ConnectionState = ConnectionState.NoStatus(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = IconIllustrationPageBinding.inflate(inflater, container, false).apply {
            root.setAppBarInsetsListenerFlagged(appbar, layoutContent)
            root.attachConstraintListener(layoutContent)

            appbar.run {
                hideBackButton()
                setNavigationOnClickListener { onBackClicked() }
            }

            text.setOnLongClickListener { onMacLongClicked(it) }
            firstButton.setOnClickListener { onPrimaryClicked(it) }
            actionSettings.setOnClickListener { onSecondaryClicked(it) }
        }
        return checkNotNull(binding).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appbar.setNavigationOnClickListener(null)
            text.setOnLongClickListener(null)
            actionSettings.setOnClickListener(null)
            firstButton.setOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // With no board info in the arguments, the screen shows the Ready state.
        setupState = getBoardInfo()?.let { ConnectionState.from(it) } ?: ConnectionState.Ready
        updateState(setupState, getBoardInfo())
    }

    /**
     * Five states are handled. A state matching none of the branches leaves the views untouched.
     */
    private fun updateState(connectionState: ConnectionState, boardInfo: BoardInfo?) {
        if (connectionState is ConnectionState.NoStatus) {
            binding?.apply {
                state.isVisible = false
                iconView.setColor(1)

                subtitleText.setText(ResourceIds.noStatusTitle)
                // The MAC is also stored in the text's tag, which onMacLongClicked copies. When
                // the MAC is null or empty, the text is hidden and long-press is turned off.
                val compactMacAddress = boardInfo?.getCompatMacAddress(false)
                text.text = getString(ResourceIds.macAddressFormat, compactMacAddress)
                text.tag = compactMacAddress
                text.isLongClickable = !compactMacAddress.isNullOrEmpty()
                text.isVisible = !compactMacAddress.isNullOrEmpty()

                // The settings action appears only when this NoStatus reports static IP support.
                actionSettings.isVisible = connectionState.isStaticIpSupported
                actionSettings.setText(ResourceIds.settingsText)
                firstButton.setText(ResourceIds.setupBackText)
            }
        } else if (connectionState == ConnectionState.Ready) {
            binding?.apply {
                state.setText(ResourceIds.readyStateText)
                state.setColor(5)
                state.isVisible = true

                iconView.setColor(1)

                subtitleText.setText(ResourceIds.readyTitle)
                text.setText(ResourceIds.readyText)
                text.isLongClickable = false

                actionSettings.isVisible = true
                actionSettings.setText(ResourceIds.settingsText)
                firstButton.setText(ResourceIds.setupBackText)
            }
        } else if (connectionState == ConnectionState.ErrorStaticIp) {
            binding?.apply {
                state.setText(ResourceIds.errorStateText)
                state.setColor(4)
                state.isVisible = true

                iconView.setColor(4)

                subtitleText.setText(ResourceIds.staticIpErrorTitle)
                text.setText(ResourceIds.staticIpErrorText)
                text.isLongClickable = false

                actionSettings.isVisible = true
                actionSettings.setText(ResourceIds.settingsText)
                firstButton.setText(ResourceIds.setupBackText)
            }
        } else if (connectionState is ConnectionState.NotConnected) {
            binding?.apply {
                state.setText(ResourceIds.errorStateText)
                state.setColor(4)
                state.isVisible = true

                iconView.setColor(4)

                subtitleText.setText(ResourceIds.notConnectedTitle)
                val compactMacAddress = boardInfo?.getCompatMacAddress(false)
                text.text = getString(ResourceIds.macAddressFormat, compactMacAddress)
                text.tag = compactMacAddress
                text.isLongClickable = !compactMacAddress.isNullOrEmpty()
                text.isVisible = !compactMacAddress.isNullOrEmpty()

                actionSettings.isVisible = true
                // In the not-connected and no-static-IP error states, the secondary action is
                // labelled as finishing and the primary one as an error action. This matches
                // onFinish, and onEthernetRetry or onHelp, in the click handlers.
                actionSettings.setText(ResourceIds.finishText)
                firstButton.setText(ResourceIds.errorActionText)
            }
        } else if (connectionState is ConnectionState.ErrorNoStaticIP) {
            binding?.apply {
                state.setText(ResourceIds.errorStateText)
                state.setColor(4)
                state.isVisible = true

                iconView.setColor(4)

                subtitleText.setText(ResourceIds.noStaticIpErrorTitle)
                val compactMacAddress = boardInfo?.getCompatMacAddress(false)
                text.text = getString(ResourceIds.macAddressFormat, compactMacAddress)
                text.tag = compactMacAddress
                text.isLongClickable = !compactMacAddress.isNullOrEmpty()
                text.isVisible = !compactMacAddress.isNullOrEmpty()

                actionSettings.isVisible = true
                actionSettings.setText(ResourceIds.finishText)
                firstButton.setText(ResourceIds.errorActionText)
            }
        }
    }

    /**
     * Returns null when there are no arguments or no BoardInfo is stored under the key.
     */
    private fun getBoardInfo(): BoardInfo? {
        return arguments?.getParcelableFromBundle(ARG_SETUP, BoardInfo::class.java)
    }

    private fun onBackClicked() {
        (activity as? ProvisioningScreenListener)?.onRetry()
    }

    // Copies the MAC address kept in the view's tag to the clipboard
    private fun onMacLongClicked(view: View) : Boolean {
        // Every path returns true, so the long press is consumed even when nothing is copied. A
        // tag that is not a String stops here.
        val compactMacAddress = view.tag as? String ?: return true

        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE)
            as ClipboardManager?
            ?: return true
        val clip = ClipData.newPlainText(getString(ResourceStrings.clipboardLabel), compactMacAddress)
        // A failure while setting the clip is swallowed, and no snackbar is shown.
        try {
            clipboard.setPrimaryClip(clip)
        } catch (ignore: Throwable) {
            return true
        }
        // The success message is shown only after the clipboard has taken the clip.
        ZenbefenSnackbar.makeSuccess(binding!!.root, ResourceIds.copiedText).show()
        return true
    }

    private fun onPrimaryClicked(view: View) {
        // Reading setupState means the label set by updateState and the action taken here come
        // from the same value.
        val connectionState = setupState

        // In NotConnected, the button shows the retrying text and is disabled before
        // onEthernetRetry is called, so it cannot be tapped again while disabled. Ready,
        // ErrorStaticIp and NoStatus fall through to onEthernetSetupBack, matching their
        // setupBackText label.
        if (connectionState is ConnectionState.NotConnected) {
            if (view is Button) {
                view.setText(ResourceIds.retryingText)
                view.isEnabled = false
            }
            (activity as? OnEthernetNetworkSetUpListener)?.onEthernetRetry()
        } else if (connectionState is ConnectionState.ErrorNoStaticIP) {
            (activity as? ProvisioningScreenListener)?.onHelp()
        } else {
            (activity as? OnEthernetNetworkSetUpListener)?.onEthernetSetupBack()
        }
    }

    /**
     * NotConnected and ErrorNoStaticIP, which label this action with finishText, end the flow
     * through onFinish. Ready, ErrorStaticIp and NoStatus, which label it settingsText, call
     * onEthernetSetupDone. Any other state does nothing.
     */
    private fun onSecondaryClicked(view: View) {
        val connectionState = setupState
        if (connectionState is ConnectionState.NotConnected
            || connectionState is ConnectionState.ErrorNoStaticIP) {
            (activity as? ProvisioningScreenListener)?.onFinish()
        } else if (connectionState is ConnectionState.Ready
            || connectionState is ConnectionState.ErrorStaticIp
            || connectionState is ConnectionState.NoStatus) {
            (activity as? OnEthernetNetworkSetUpListener)?.onEthernetSetupDone()
        }
    }
}
