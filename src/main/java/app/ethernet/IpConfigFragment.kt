/*
 * Shows a list screen for editing an IP configuration (a static-IP switch, a MAC address row and
 * five address fields) and hands the result to the hosting activity. Two IpConfig objects are
 * kept: originalConfig holds the value from the arguments, and currentConfig is the working copy
 * that the switch and text listeners update. The reset button is visible only while the two
 * differ. onCreateView builds the views, and onViewCreated then fills them from the arguments
 * bundle. The first switch to static with empty fields opens StaticIpSetupDialog, whose callbacks
 * put the copy into static mode and refill the fields.
 */
package app.ethernet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeAnimationListener
import app.util2.getParcelableFromBundle
import ui.binding2.CollapsingListBinding
import ids.ItemIds
import app.util.ZenbefenListAdapter
import app.listitem.ListItem
import app.permission2.navigateBack
import app.permission2.setNavigateBackOnClick
import provisioning.BoardInfo
import provisioning.IpConfig
import app.resources5.ResourceIds
import dc.ResourceStrings
import net.zennora.WifiInfoUtils

class IpConfigFragment : Fragment(), OnStaticIPSetupDialogListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; most later accesses use ?. and do nothing
     * once the view is gone, but copyMacAddress uses !! after its early returns.
     */
    private var binding: CollapsingListBinding? = null

    /**
     * Baseline that updateResetVisibility compares against and restoreOriginalConfig copies back;
     * it is only assigned in onViewCreated.
     */
    private val originalConfig = IpConfig()
    private val currentConfig = IpConfig()

    /**
     * Latch that is true while the static switch has not yet been changed since onViewCreated
     * seeded it from the config; the first switch change clears it, so the setup dialog can open
     * at most once per view.
     */
    private var dhcp = true

    /**
     * Writes each typed value into the matching currentConfig field by item id, then refreshes the
     * reset button. Other ids change nothing but still refresh it. Being lazy, one instance serves
     * all five fields.
     */
    private val fieldListener: ZenbefenListAdapter.ItemTextChangeListener by lazy {
        object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, tag: String?) {
                when (id) {
                    ItemIds.ipAddress -> currentConfig.ipAddress = value
                    ItemIds.mask -> currentConfig.mask = value
                    ItemIds.gateway -> currentConfig.gateway = value
                    ItemIds.dns -> currentConfig.dns = value
                    ItemIds.dns2 -> currentConfig.dns2 = value
                }

                updateResetVisibility()
            }
        }
    }

    /**
     * Returns true after passing currentConfig to the activity, if it implements
     * OnIpConfigChangedListener, and navigating back. Returns false and stays on screen when
     * isIpSetupValid fails. The button handler ignores the result.
     */
    fun applyIpConfig(): Boolean {
        if (currentConfig.isIpSetupValid()) {
            (activity as? OnIpConfigChangedListener)?.onIpConfigChanged(currentConfig)
            if (!currentConfig.dhcp) {
                // the static settings were handed over; reset the working copy to DHCP
                currentConfig.dhcp = true
                currentConfig.ipAddress = null
                currentConfig.mask = null
                currentConfig.gateway = null
                currentConfig.dns = null
                currentConfig.dns2 = null
            }
            navigateBack()
            return true
        } else {
            // On failure in static mode the adapter is asked to scroll to the address, mask,
            // gateway and first DNS items in that order; in DHCP mode nothing is scrolled.
            if (!currentConfig.dhcp) {
                val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
                adapter?.scrollToItemId(ItemIds.ipAddress)
                adapter?.scrollToItemId(ItemIds.mask)
                adapter?.scrollToItemId(ItemIds.gateway)
                adapter?.scrollToItemId(ItemIds.dns)
            }
            return false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CollapsingListBinding.inflate(inflater, container, false).also { this.binding = it }

        // The root's bottom padding follows the value reported by the IME animation listener.
        binding.root.setAppBarInsetsListenerFlagged(binding.appBarLayout, binding.constraintLayout)
        binding.root.setImeAnimationListener { binding.root.updatePadding(bottom = it) }
        binding.appBarLayout.setNavigateBackOnClick(this)

        // secondButton restores the original values and is shown only while they differ;
        // firstButton applies.
        binding.secondButton.setOnClickListener { restoreOriginalConfig() }
        binding.firstButton.setOnClickListener { applyIpConfig() }

        // bottom padding of the list follows the height of the bottom container
        binding.constraintLayout.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            val height = bottom - top + binding.recyclerView.paddingTop
            with(binding.recyclerView) {
                updatePadding(bottom = height)
            }
        }

        val recyclerView = binding.recyclerView
        val adapter = ZenbefenListAdapter().apply {
            updateItems(createColumns())

            // The switch is titled static IP, so checked means static and currentConfig.dhcp is
            // its inverse; text fields are enabled only while it is checked.
            setOnCheckedChangedListener(ItemIds.dhcp) { _, checked ->
                currentConfig.dhcp = !checked
                setStaticFieldsEnabled(checked)

                // Only the first change after onViewCreated can open the dialog, and only when
                // isIpSetupEmpty reports true.
                if (dhcp) {
                    dhcp = false
                    if (currentConfig.isIpSetupEmpty()) {
                        showWifiPicker()
                    }
                }

                updateResetVisibility()
            }
            setOnListItemClickListener(ItemIds.macAddress) {
                copyMacAddress()
            }

            setOnItemStyleListener(ItemIds.ipAddress, fieldListener)
            setOnItemStyleListener(ItemIds.mask, fieldListener)
            setOnItemStyleListener(ItemIds.gateway, fieldListener)
            setOnItemStyleListener(ItemIds.dns, fieldListener)
            setOnItemStyleListener(ItemIds.dns2, fieldListener)
        }
        recyclerView.adapter = adapter
        return binding.root
    }

    /**
     * Click listeners are removed and the adapter's listeners cleared before the binding is
     * dropped, so the detached views stop calling into this fragment; both configs live on with
     * the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.run {
            appBarLayout.setNavigationOnClickListener(null)
            firstButton.setOnClickListener(null)
            secondButton.setOnClickListener(null)
            val adapter = recyclerView.adapter as ZenbefenListAdapter?
            adapter?.clearListeners()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests insets again so the listeners installed in onCreateView receive them.
        ViewCompat.requestApplyInsets(view)

        // Both copies start equal, so the reset button starts hidden; without a config argument
        // both keep IpConfig() defaults.
        getInitialConfig()?.let {
            originalConfig.set(it)
            currentConfig.set(it)
        }

        // A non-empty address is shown as the row subtitle and the row is marked true; a null or
        // empty address marks it false.
        getBoardInfo()?.let { boardInfo ->
            val macAddress = boardInfo.getCompatMacAddress(isWifiMode)
            val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
            if (macAddress != null && macAddress.isNotEmpty()) {
                adapter?.setItemSubtitle(ItemIds.macAddress, macAddress)
                adapter?.setItemCheckedByValue(ItemIds.macAddress, true)
            } else {
                adapter?.setItemCheckedByValue(ItemIds.macAddress, false)
            }
        }

        // The latch, switch, field hints and enabled state are all derived from the loaded config.
        dhcp = currentConfig.dhcp
        val staticIp = !currentConfig.dhcp
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.setItemChecked(ItemIds.dhcp, staticIp)
        fillStaticFields()
        setStaticFieldsEnabled(staticIp)
        updateResetVisibility()
    }

    /**
     * Returns silently when board info, the address or the clipboard service is missing. Any
     * Throwable from setPrimaryClip shows an error snackbar instead of the success one.
     */
    private fun copyMacAddress() {
        val boardInfo = getBoardInfo() ?: return
        val macAddress = boardInfo.getCompatMacAddress(isWifiMode) ?: return

        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        val data = ClipData.newPlainText(getString(ResourceStrings.clipboardLabel), macAddress)
        try {
            clipboard.setPrimaryClip(data)
        } catch (throwable: Throwable) {
            ZenbefenSnackbar.Companion.makeError(binding!!.root, ResourceIds.copyError)
                .setAnchorView(binding!!.constraintLayout)
                .show()

            return
        }

        ZenbefenSnackbar.Companion.makeSuccess(binding!!.root, ResourceIds.copiedToClipboard)
            .setAnchorView(binding!!.constraintLayout)
            .show()
    }

    /**
     * Enables or disables all five address fields together; the switch and MAC rows are left as
     * they are.
     */
    private fun setStaticFieldsEnabled(staticIp: Boolean) {
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.setItemEnabled(ItemIds.ipAddress, staticIp)
        adapter?.setItemEnabled(ItemIds.mask, staticIp)
        adapter?.setItemEnabled(ItemIds.gateway, staticIp)
        adapter?.setItemEnabled(ItemIds.dns, staticIp)
        adapter?.setItemEnabled(ItemIds.dns2, staticIp)
    }

    /**
     * Dialog confirmed: the copy switches to static with whatever values it already holds, and the
     * switch and hints are updated to match.
     */
    override fun onStaticIpConfirmed() {
        currentConfig.dhcp = false
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.setItemChecked(ItemIds.dhcp, true)
        fillStaticFields()
        setStaticFieldsEnabled(true)
    }

    /**
     * Dialog skipped: fillNetworkInfo fills currentConfig from the current network, and the
     * address is then shortened before switching to static.
     */
    override fun onStaticIpSkipped() {
        WifiInfoUtils.fillNetworkInfo(this, currentConfig)

        // for a full dotted address keep only the part up to the first dot
        val text = currentConfig.ipAddress
        if (text != null) {
            var numberOfSpace = 0
            for (i in text.indices) {
                val current = text[i]
                if (current == '.') {
                    numberOfSpace++
                }
            }

            if (numberOfSpace == 3) {
                val idx = text.indexOf('.') + 1
                if (idx > 0) {
                    currentConfig.ipAddress = text.substring(0, idx)
                } else {
                    currentConfig.ipAddress = null
                }
            }
        }

        currentConfig.dhcp = false
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.setItemChecked(ItemIds.dhcp, true)
        fillStaticFields()
        setStaticFieldsEnabled(true)
    }

    /**
     * Values are shown through setItemHint rather than as field text; a null field passes null.
     */
    private fun fillStaticFields() {
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.setItemHint(ItemIds.ipAddress, currentConfig.ipAddress)
        adapter?.setItemHint(ItemIds.mask, currentConfig.mask)
        adapter?.setItemHint(ItemIds.gateway, currentConfig.gateway)
        adapter?.setItemHint(ItemIds.dns, currentConfig.dns)
        adapter?.setItemHint(ItemIds.dns2, currentConfig.dns2)
    }

    /**
     * Read from the arguments on each call; null when there are no arguments or no entry.
     */
    private fun getBoardInfo(): BoardInfo? =
        arguments?.getParcelableFromBundle(KEY_INFO, BoardInfo::class.java)

    private fun getInitialConfig(): IpConfig? =
        arguments?.getParcelableFromBundle(KEY_CONFIG, IpConfig::class.java)

    /**
     * Defaults to true when the arguments or the key are missing.
     */
    private val isWifiMode: Boolean
        get() = arguments?.getBoolean(KEY_WIFI, true) ?: true

    /**
     * Uses IpConfig.equals; it is called after every field edit, switch change, reset and initial
     * load.
     */
    private fun updateResetVisibility() {
        binding?.secondButton?.visibility = if (currentConfig == originalConfig) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Copies the original back and re-derives switch, hints and enabled state from it, which hides
     * the reset button again.
     */
    private fun restoreOriginalConfig() {
        currentConfig.set(originalConfig)
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.setItemChecked(ItemIds.dhcp, !currentConfig.dhcp)
        fillStaticFields()
        setStaticFieldsEnabled(!currentConfig.dhcp)
        updateResetVisibility()
    }

    /**
     * Called right after the switch set dhcp to false, so existingSsid is the stored ssid whenever
     * it is non-empty. Example: current "HomeNet" and stored "HomeNet" give lastSsid null, so the
     * dialog gets a single name.
     */
    private fun showWifiPicker() {
        val ssid: String? = WifiInfoUtils.getCurrentSsid(this)
        val existingSsid: String? = if (!currentConfig.dhcp && !TextUtils.isEmpty(currentConfig.ssid)) {
            currentConfig.ssid
        } else {
            null
        }
        val lastSsid: String? = if (TextUtils.equals(ssid, existingSsid)) {
            null
        } else {
            existingSsid
        }

        StaticIpSetupDialog.newInstance(ssid, lastSsid).show(childFragmentManager, "setup")
    }

    /**
     * Implemented by the hosting activity to receive the config from applyIpConfig; without it,
     * the screen still closes.
     */
    interface OnIpConfigChangedListener {
        fun onIpConfigChanged(ipConfig: IpConfig)
    }

    companion object Factory {
        private const val KEY_INFO = "info"
        private const val KEY_CONFIG = "config"
        private const val KEY_WIFI = "wifi"

        /**
         * Values stored here are read back by isWifiMode, getInitialConfig and getBoardInfo under
         * the same keys.
         */
        fun newInstance(isWifi: Boolean, config: IpConfig, boardInfo: BoardInfo) = IpConfigFragment().apply {
            arguments = bundleOf(
                KEY_WIFI to isWifi,
                KEY_CONFIG to config,
                KEY_INFO to boardInfo,
            )
        }

        /**
         * Rows in order: static switch, MAC address, then five single-line inputs; the ids link
         * each row to its listeners and to the currentConfig field it edits.
         */
        private fun createColumns(): Array<ListItem> = arrayOf(
            ListItem.SwitchListItem(
                id = ItemIds.dhcp,
                titleResId = ResourceIds.staticIpTitle
            ),
            ListItem.TitleSubtitleListItem(
                id = ItemIds.macAddress,
                titleResId = ResourceIds.macAddressTitle,
            ),
            ListItem.TextInputListItem(
                id = ItemIds.ipAddress,
                labelResId = ResourceIds.ipAddressLabel,
                hintResId = ResourceIds.ipAddressHint,
                maxLines = 1,
                inputType = 2,
            ),
            ListItem.TextInputListItem(
                id = ItemIds.mask,
                labelResId = ResourceIds.maskLabel,
                hintResId = ResourceIds.maskHint,
                maxLines = 1,
                inputType = 2,
            ),
            ListItem.TextInputListItem(
                id = ItemIds.gateway,
                labelResId = ResourceIds.gatewayLabel,
                hintResId = ResourceIds.gatewayHint,
                maxLines = 1,
                inputType = 2,
            ),
            ListItem.TextInputListItem(
                id = ItemIds.dns,
                labelResId = ResourceIds.dnsLabel,
                hintResId = ResourceIds.dnsHint,
                maxLines = 1,
                inputType = 2,
            ),
            ListItem.TextInputListItem(
                id = ItemIds.dns2,
                labelResId = ResourceIds.dns2Label,
                hintResId = ResourceIds.dns2Hint,
                maxLines = 1,
                inputType = 2,
            ),
        )
    }
}
