/*
 * Collects Wi-Fi credentials for a WiFiSetUp passed in the arguments under "setup". onCreateView
 * wires insets, buttons and a list adapter with per-row listeners. onViewCreated copies the setup
 * and fills four rows: SSID, password, a persist checkbox and a static-IP or MAC address prompt.
 * Row listeners write edits into that copy and toggle dependent rows. Next hands the copy to the
 * host if an SSID is set; other buttons and rows report to the host through
 * OnWiFiNetworkSetupListener or ProvisioningScreenListener when the activity implements them.
 */
package app.provisioning.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.listitem.ListItem
import app.permission2.attachConstraintListener
import app.permission2.hideFragmentSystemBars
import app.provisioning.ViewIdResources
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.getParcelableFromBundle
import cc.zenbefen.provisioning.model.WiFiSetUp
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBottomMargin
import dc.ResourceStrings
import provisioning.NetworkInterface2
import ui.binding2.RecyclerPageBinding

class WiFiNetworkSetupFragment : Fragment() {

    private var binding: RecyclerPageBinding? = null
    /**
     * Working copy edited by the row listeners; null before onViewCreated or without a "setup"
     * argument, and then those edits are dropped.
     */
    private var setup: WiFiSetUp? = null
    private val setupFromArguments: WiFiSetUp?
        get() = arguments?.getParcelableFromBundle("setup", WiFiSetUp::class.java)
    /**
     * Read from the arguments, not from the copy, so it always reflects the connection passed in.
     */
    private val connection: NetworkInterface2.WiFi? get() = setupFromArguments?.connection

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RecyclerPageBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.constraintLayout)
        binding.root.attachConstraintListener(binding.constraintLayout)
        binding.root.setKeyboardAwareBottomMargin()

        binding.appBar.run {
            // The back button is hidden, and an app bar navigation click goes to the host's
            // onRetry.
            hideBackButton()
            setNavigationOnClickListener(::onNavigationClick)
        }

        binding.listView.run {
            val adapter = ZenbefenListAdapter()
            // Listeners read setup and binding at call time, so registering them before
            // onViewCreated creates the copy is fine.
            bindListeners(adapter)
            this.adapter = adapter
        }

        binding.firstButton.setOnClickListener(::onNextClick)
        binding.primaryButton.setOnClickListener(::onFooterClick)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.run {
            appBar.setNavigationOnClickListener(null)
            primaryButton.setOnClickListener(null)
            firstButton.setOnClickListener(null)
            (listView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for a fresh inset pass so the inset listeners installed in onCreateView run once
        // the view is attached.
        ViewCompat.requestApplyInsets(view)

        // Edits go to a copy; the arguments keep the original setup
        setup = setupFromArguments?.copy()
        // A missing connection counts as no static IP support, which also hides the footer button.
        val hasStaticIp = connection?.isStaticIpSupported ?: false
        binding?.primaryButton?.visibility = if (hasStaticIp) View.VISIBLE else View.GONE
        (binding?.listView?.adapter as? ZenbefenListAdapter)?.populateItems(
            setup = setup,
            hasStaticIp = hasStaticIp,
            macAddress = connection?.macAddress
        )
    }

    private fun onNavigationClick(v: View) {
        (activity as? ProvisioningScreenListener)?.onRetry()
    }

    private fun onNextClick(v: View) {
        val setup = this.setup
        // For example, an SSID of "" scrolls the list to the SSID row and the host is not
        // notified.
        if (setup == null || setup.ssid.isNullOrEmpty()) {
            val adapter = binding?.listView?.adapter as ZenbefenListAdapter?
            adapter?.scrollToItemId(ViewIdResources.wifiSsid)
            return
        }

        (activity as? OnWiFiNetworkSetupListener)?.onSetupReady(setup)
    }

    private fun onFooterClick(v: View) {
        (activity as? OnWiFiNetworkSetupListener)?.onSetupSkipped()
    }

    /**
     * Builds the whole list from the given values. Password is disabled only when openNetwork is
     * true. Persist is enabled only for a non-open setup with a non-empty password: password "abc"
     * enables it, and "" disables it.
     */
    private fun ZenbefenListAdapter.populateItems(setup: WiFiSetUp?, hasStaticIp: Boolean, macAddress: String?) {
        updateItems(arrayOf(
            ListItem.TextInputListItem(
                id = ViewIdResources.wifiSsid,
                value = setup?.ssid,
                labelResId = ResourceIds.ssidTitle,
                hintResId = ResourceIds.ssidHint,
                inputType = 0,
            ),
            ListItem.PasswordInputListItem(
                id = ViewIdResources.wifiPassword,
                titleResId = ResourceIds.passwordTitle,
                value = setup?.password,
                isEnabled = setup?.openNetwork != true,
            ),
            ListItem.CheckItem(
                id = ViewIdResources.wifiPersist,
                titleResId = ResourceIds.persistTitle,
                isChecked = setup?.persist ?: false,
                isEnabled = setup != null && (setup.openNetwork || setup.password.isNullOrEmpty()).not(),
            ),
            ListItem.PromptListItem(
                id = ViewIdResources.wifiMacAddress,
                title = when {
                    // Static IP support takes precedence over the MAC prompt; with neither, the
                    // title is null and the row is disabled.
                    hasStaticIp -> getString(ResourceIds.staticIpPrompt)
                    macAddress.isNullOrEmpty().not() -> getString(ResourceIds.macAddressPrompt, macAddress)
                    else -> null
                },
                isEnabled = hasStaticIp || macAddress.isNullOrEmpty().not(),
            )
        ))
    }

    private fun bindListeners(adapter: ZenbefenListAdapter) {
        adapter.setOnItemStyleListener(ViewIdResources.wifiSsid, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, newValue: String, tag: String?) {
            setup?.ssid = newValue
            (binding?.listView?.adapter as ZenbefenListAdapter?)?.setItemCheckedByValue(
                id = ViewIdResources.wifiPassword,
                value = true
            )
            }
        })
        adapter.setOnListItemClickListener(ViewIdResources.wifiSsid) {
            // Clicking the SSID row hides the system bars before notifying the host.
            hideFragmentSystemBars()
            (activity as? OnWiFiNetworkSetupListener)?.onWiFiSetupCompleted()
        }

        adapter.setOnItemStyleListener(ViewIdResources.wifiPassword, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, newValue: String, tag: String?) {
            setup?.password = newValue
            // An empty password unchecks persist. Any non-empty text marks the network as not open
            // and checks persist, mirroring the enable rule in populateItems.
            if (newValue.isEmpty()) {
                (binding?.listView?.adapter as ZenbefenListAdapter?)?.setItemCheckedByValue(
                    id = ViewIdResources.wifiPersist,
                    value = false
                )
            } else {
                setup?.openNetwork = false
                (binding?.listView?.adapter as ZenbefenListAdapter?)?.setItemCheckedByValue(
                    id = ViewIdResources.wifiPersist,
                    value = true
                )
            }
            }
        })
        // The checkbox state is copied straight into the working setup.
        adapter.setOnCheckedChangedListener(ViewIdResources.wifiPersist) { _, checked ->
            setup?.persist = checked
        }

        adapter.setOnListItemClickListener(ViewIdResources.wifiMacAddress) {
            val address = connection?.macAddress
            // A row click copies only a non-empty MAC address, which is what makes the !! on the
            // next line hold.
            if (address.isNullOrEmpty().not()) {
                copyText(address!!)
            }
        }
    }

    private fun copyText(text: String) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard ?: return
        val clip = ClipData.newPlainText(getString(ResourceStrings.clipboardLabel), text)
        // If setting the clip throws, the method returns early and no success snackbar is shown.
        runCatching {
            clipboard.setPrimaryClip(clip)
        }.onFailure {
            return
        }
        // Relies on being reached from a row click, while the binding still exists.
        ZenbefenSnackbar.makeSuccess(binding!!.root, ResourceIds.copiedToClipboard).show()
    }

    companion object {
        /**
         * Stores the setup under the "setup" key read by setupFromArguments.
         */
        fun newInstance(setup: WiFiSetUp) = WiFiNetworkSetupFragment().apply {
            arguments = Bundle().apply {
                putParcelable("setup", setup)
            }
        }
    }

    /**
     * Implemented by the host activity; each call is made through a safe cast, so a host without
     * it receives nothing.
     */
    interface OnWiFiNetworkSetupListener {
        fun onSetupSkipped()
        fun onSetupReady(setup: WiFiSetUp)
        fun onWiFiSetupCompleted()
    }

}
