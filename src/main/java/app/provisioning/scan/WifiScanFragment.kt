/*
 * Shows the Wi-Fi networks that a provisioning device reports over its pairing connection, lets
 * the user pick one, and passes the choice to the hosting activity. On resume it sets a scan
 * listener on the activity's connection manager and starts a scan. Each batch of results is
 * converted, filtered using the "5g" argument and the view model's prefix and names, merged into
 * the current array by SSID, sorted by level and pushed to the list adapter. While the list is
 * empty, a main-looper message 102 fires after 20 seconds and triggers the parent's primary
 * action. Pausing removes the listener and cancels the timeout.
 */
package app.provisioning.scan

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import cc.zenbefen.provisioning.activity.DeviceProvisioningActivity
import provisioning.scan.PreferenceListener
import provisioning.scan.ActionCallbacks
import cc.zenbefen.provisioning.model.AccessPoint
import cc.zenbefen.provisioning.model.filter
import cc.zenbefen.provisioning.model.toAccessPoint
import cc.zenbefen.provisioning.model.toListItem
import cc.zenbefen.provisioning.viewmodel.HardwareScanViewModel
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.isAdapterEmpty
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import app.association.BasePairingHandler
import app.association.BleProvisioningService
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.permission2.setNavigateBackOnClick
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import app.wifi.SignalLevelCalculator
import provisioning.WiFiPoint
import ui.binding2.ListLoadingBinding
import wifi.scanner.WifiScanner
import wifi.scanner.WifiScannerFactory

class WifiScanFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so helpers reading it through ?. do
     * nothing when a callback arrives after the view is gone.
     */
    private var binding: ListLoadingBinding? = null
    /**
     * Scoped to the host activity, so the prefix and names read during filtering come from
     * whatever else in that activity sets them.
     */
    private val viewModel: HardwareScanViewModel by activityViewModels()

    // Message 102 fires when a scan has not filled the list in time
    private val handler by lazy {
        // Consumes only message 102 and returns false for anything else.
        Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 102) {
                val adapter = this.findListAdapter()
                // If a scan has already filled the list, the timeout has no effect.
                if (adapter != null && adapter.isAdapterEmpty) {
                    dispatchNetworksFound()
                }
                return@Handler true
            }
            return@Handler false
        }
    }

    /**
     * Pre-incremented before use, so the first SSID gets id 2 and the next gets 3. Neither can
     * clash with the header's id 0.
     */
    private var nextSsidId = 1
    /**
     * Entries are never removed, so a network keeps the same item id across scans and across
     * merges.
     */
    private val idsBySsid = ArrayMap<String, Int>()
    /**
     * Maps an item id to that network's current index in points. It is rewritten after every sort,
     * so clicks resolve to the right entry.
     */
    private val positionById = SparseIntArray()
    /**
     * The merged networks, held in descending level order after each applyScanResults.
     */
    private var points = emptyArray<AccessPoint>()

    /**
     * A missing arguments bundle or a missing key both read as false.
     */
    private val is5GhzRequested: Boolean
        get() = arguments?.getBoolean("5g", false) ?: false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View {
        val created = ListLoadingBinding.inflate(inflater, container, false)
        binding = created
        created.root.setAppBarInsetsListenerFlagged(created.appBar)
        created.appBar.setNavigateBackOnClick(this)
        created.root.attachLayoutListener(created.recyclerView)
        created.recyclerView.addSwipeRefreshScrollListener(created.swipeRefresh)
        // Pull-to-refresh only asks for another scan. The results arrive through the listener
        // installed in startScanning. If the activity or transport is of another type, nothing
        // happens.
        created.swipeRefresh.setOnRefreshListener {
            if (activity is DeviceProvisioningActivity) {
                (activity as DeviceProvisioningActivity).connector.transport
                    ?.takeIf { it is BasePairingHandler }
                    ?.let { (it as BasePairingHandler).connectionManager }
                    ?.scanWifi()
            }
        }
        created.recyclerView.adapter = ZenbefenListAdapter().apply {
            // The header's id 0 is never put in positionById, so clicking it yields -1 and is
            // ignored.
            setOnListItemClickListenerFallback { id ->
                val index = positionById.get(id, -1)
                if (index >= 0) {
                    points.getOrNull(index)?.let { point ->
                        if (activity is PreferenceListener) {
                            (activity as PreferenceListener).onPreferenceChanged(
                                point.ssid,
                                point.bssid,
                                point.open
                            )
                        }
                    }
                }
            }
        }
        created.recyclerView.addItemDecoration(SpacingItemDecoration())
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Starts in the loading state with swipe refresh disabled until the first non-empty
        // results arrive.
        showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Each resume reinstalls the listener and starts a fresh scan.
        startScanning()
    }

    override fun onPause() {
        super.onPause()
        // The pending timeout is cancelled first, so a paused screen cannot fire the parent's
        // primary action.
        cancelScanTimeoutMessages()
        stopScanning()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lazily created handler lives on the main looper beyond the view, so any queued 102
        // is dropped here too.
        cancelScanTimeoutMessages()
        binding?.run {
            appBar.setNavigationOnClickListener(null)
            swipeRefresh.setOnRefreshListener(null)
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            recyclerView.removeSwipeRefreshScrollListener(swipeRefresh)
        }
        binding = null
    }

    private fun applyScanResults(scanResults: Array<WiFiPoint>) {
        val factory = SignalLevelCalculator.get()
        val parsed = scanResults
            .map { point ->
                point.toAccessPoint(
                    getScanController()?.wifiManager,
                    factory
                )
            }
        val filtered = parsed.filter(
            is5GhzSupported = is5GhzRequested,
            deviceSsidPrefix = viewModel.prefixLiveData.value,
            modelIds = viewModel.namesLiveData.value?.filterNotNull()?.toTypedArray()
        )

        // The first batch replaces the list outright. Later batches update the level of networks
        // with a known SSID and append unknown ones, while networks missing from the new batch
        // stay in the list. For example, points [A, B] and a batch [B, C] give [A, B, C] with B's
        // level refreshed.
        points.isEmpty().let {
            if (it) {
                points = filtered
            } else {
                val updated = ArrayList<AccessPoint>()
                for (point in filtered) {
                    val known = points.find { it.ssid == point.ssid }
                    if (known == null) {
                        updated.add(point)
                    } else {
                        known.level = point.level
                    }
                }
                this.points = points + updated
            }
        }

        // Sorts the array in place; a single element needs no sort.
        if (points.size > 1) {
            points.sortWith(LevelComparator())
        }

        // Rebuilds positions after sorting. If C moves to index 0, positionById maps C's id to 0.
        points.forEachIndexed { index, accessPoint ->
            val newId = idsBySsid[accessPoint.ssid] ?: (++nextSsidId).also {
                idsBySsid[accessPoint.ssid] = it
            }
            positionById.put(newId, index)
        }

        // Uses id 0, which is below every id that nextSsidId can produce.
        val headers = arrayOf<ListItem>(ListItem.HeaderListItem(0, titleResId = ResourceIds.mn))
        val items = headers + points.map { point ->
            val id = idsBySsid[point.ssid]!!
            point.toListItem(id)
        }
        findListAdapter()?.updateItems(items)
    }

    private fun getScanController(): WifiScanner? {
        // The host activity must implement ScannerProvider; any other non-null activity makes this
        // cast throw.
        return activity
            ?.let { it as WifiScannerFactory.ScannerProvider }
            ?.scanner
    }

    private fun startScanning() {
        if (activity is DeviceProvisioningActivity) {
            (activity as DeviceProvisioningActivity).connector.transport
                ?.takeIf { it is BasePairingHandler }
                ?.let { (it as BasePairingHandler).connectionManager }
                ?.run {
                    // Assigning this replaces any earlier listener, so only the most recent
                    // fragment instance receives results.
                    scanListener =
                        object : BleProvisioningService.ScanListener {
                            override fun onScanEnd(
                                results: Array<WiFiPoint>,
                            ) {
                                cancelScanTimeoutMessages()
                                // An empty batch while the list is still empty makes the parent
                                // reset. An empty batch after networks have been shown leaves the
                                // list unchanged.
                                if (results.isEmpty()) {
                                    this@WifiScanFragment.findListAdapter()?.let { adapter ->
                                        if (adapter.isAdapterEmpty) {
                                            this@WifiScanFragment.dispatchNoNetworks()
                                        }
                                    }
                                } else {
                                    // The list is cleared first, and applyScanResults then pushes
                                    // the header plus every merged point.
                                    this@WifiScanFragment.findListAdapter()?.clearItems()
                                    this@WifiScanFragment.hideLoading()
                                    this@WifiScanFragment.applyScanResults(results)
                                }
                            }
                        }
                    scanWifi()
                }
        }

        // The loading state and the timeout only restart while the list is empty, so returning to
        // a filled list keeps it visible.
        findListAdapter()?.let { adapter ->
            if (adapter.isAdapterEmpty) {
                showLoading()
                scheduleTimeout()
            }
        }
    }

    private fun stopScanning() {
        if (activity is DeviceProvisioningActivity) {
            (activity as DeviceProvisioningActivity).connector.transport
                ?.takeIf { it is BasePairingHandler }
                ?.let { (it as BasePairingHandler).connectionManager }
                ?.run { scanListener = null }
        }
    }

    private fun dispatchNetworksFound() {
        // If the parent does not implement ActionCallbacks, nothing is dispatched.
        parentFragment.let { if (it is ActionCallbacks) it else null }?.onPrimaryAction()
    }

    private fun dispatchNoNetworks() {
        parentFragment.let { if (it is ActionCallbacks) it else null }?.onReset()
    }

    private fun findListAdapter(): ZenbefenListAdapter? {
        return binding?.recyclerView?.adapter as ZenbefenListAdapter?
    }

    private fun cancelScanTimeoutMessages() {
        handler.removeMessages(102)
    }

    private fun scheduleTimeout() {
        // Removing first keeps a single pending timeout, so each call restarts the full 20
        // seconds.
        handler.removeMessages(102)
        handler.sendEmptyMessageDelayed(102, 20000L)
    }

    private fun showLoading() {
        binding?.let { created ->
            created.progressIndicator.visibility = View.VISIBLE
            created.swipeRefresh.isRefreshing = false
            // Refresh stays disabled while loading; hideLoading re-enables it.
            created.swipeRefresh.isEnabled = false
        }
    }

    private fun hideLoading() {
        binding?.let { created ->
            created.progressIndicator.visibility = View.INVISIBLE
            created.swipeRefresh.isRefreshing = false
            created.swipeRefresh.isEnabled = true
        }
    }

    private class LevelComparator : Comparator<AccessPoint> {
        /**
         * The arguments are swapped to sort in descending order. With first.level 2 and
         * second.level 4, the result is positive, so the stronger network sorts first.
         */
        override fun compare(first: AccessPoint, second: AccessPoint): Int = compareValues(second.level, first.level)
    }

    companion object Factory {
        fun newInstance(is5ghzRequested: Boolean = false): WifiScanFragment {
            return WifiScanFragment().apply {
                // Stored under the key that is5GhzRequested reads.
                arguments = bundleOf("5g" to is5ghzRequested)
            }
        }
    }
}
