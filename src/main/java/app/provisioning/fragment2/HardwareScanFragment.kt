/*
 * Lists nearby open Wi-Fi networks whose SSID matches a prefix or a configured name from the
 * activity-scoped HardwareScanViewModel, and passes the tapped network's SSID and BSSID to the
 * hosting activity as connect parameters. The scanner comes from the activity when it is a scanner
 * provider. On resume the fragment registers its results callback and starts a scan, and on pause
 * it detaches and stops it. Each result list goes through filterResults and then updateResults,
 * which switches between the progress indicator and swipe-to-refresh and fills the adapter. A
 * main-thread timeout reports an error to the parent fragment if the list is still empty when it
 * fires.
 */
package app.provisioning.fragment2

import android.net.wifi.ScanResult
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.permission2.setNavigateBackOnClick
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.provisioning.viewmodel.HardwareScanViewModel
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.isAdapterEmpty
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.utils.ThemeIcons
import net.zennora.WifiInfoUtils
import net.zennora.WifiSsidUtils
import provisioning.ConnectParams
import provisioning.scan.SelectionListener
import provisioning.scan.StateListener
import ui.binding2.ListRefreshBinding
import wifi.scanner.ScanResultsListener
import wifi.scanner.WifiScannerFactory
import wifi.scanner.WifiScanner

class HardwareScanFragment : Fragment() {

    private var binding: ListRefreshBinding? = null

    private val viewModel: HardwareScanViewModel by activityViewModels()

    /**
     * Throws if used before onCreateView has set binding.
     */
    private val requireBinding get() = binding!!

    /**
     * Casts the adapter installed in onCreateView, so it is only usable after that call.
     */
    private val listAdapter get() = requireBinding.recyclerView.adapter as ZenbefenListAdapter

    // Fires when a scan produced nothing within the allotted time
    private val timeoutHandler by lazy {
        // Only MSG_TIMEOUT is consumed (returns true); other messages return false. The error and
        // hiding the progress happen only while the adapter has no items, so a list filled by an
        // earlier scan stays without an error.
        Handler(Looper.getMainLooper()) { message ->
            if (message.what == MSG_TIMEOUT) {
                if (listAdapter.isAdapterEmpty) {
                    (parentFragment as? StateListener)?.onError()
                    hideProgress()
                }
                true
            } else false
        }
    }

    /**
     * These two arrays map adapter positions to the SSID and BSSID shown there. showScanResults
     * fills them and the click listener reads them. Keys are indexes in the filtered result list,
     * which are also the ListItem ids.
     */
    private val namesByIndex = SparseArray<String?>()
    private val bssidsByIndex = SparseArray<String?>()

    private val scanProvider: WifiScanner?
        get() = (activity as? WifiScannerFactory.ScannerProvider)?.scanner

    /**
     * Live scanner results are filtered in place and shown as non-cached results.
     */
    private val scanResultsCallback = ScanResultsListener { results ->
        val filtered = filterResults(results!!)
        updateResults(filtered, cached = false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ListRefreshBinding.inflate(inflater, container, false)

        val view = requireBinding.root

        requireBinding.root.setAppBarInsetsListenerFlagged(
            requireBinding.appBar,
            requireBinding.recyclerView
        )

        requireBinding.appBar.setNavigateBackOnClick(this)
        requireBinding.root.attachLayoutListener(requireBinding.recyclerView)

        requireBinding.recyclerView.addSwipeRefreshScrollListener(requireBinding.swipeRefresh)
        requireBinding.swipeRefresh.setOnRefreshListener { onRefreshTriggered() }

        val adapter = ZenbefenListAdapter()
        // The fallback listener gets the row position and looks up the SSID and BSSID recorded for
        // that index.
        adapter.setOnListItemClickListenerFallback { position ->
            val name = namesByIndex[position]
            val activity = this@HardwareScanFragment.activity
            // A click on a row with no SSID, or while the activity lacks SelectionListener,
            // is ignored. The BSSID may still be null.
            if (!name.isNullOrEmpty() && activity is SelectionListener) {
                val bssid = bssidsByIndex[position]
                val connectParams = ConnectParams.WiFiParams(name, bssid)
                activity.onSelected(connectParams)
            }
        }

        requireBinding.recyclerView.adapter = adapter
        requireBinding.recyclerView.addItemDecoration(SpacingItemDecoration())
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping pending timeouts first stops a late one from reaching requireBinding once the
        // view is torn down.
        cancelScanTimeout()
        val binding = binding ?: return
        binding.appBar.setNavigationOnClickListener(null)
        binding.swipeRefresh.setOnRefreshListener(null)
        (binding.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()

        binding.recyclerView.removeSwipeRefreshScrollListener(binding.swipeRefresh)
    }

    override fun onPause() {
        super.onPause()
        cancelScanTimeout()
        // The listener is cleared before stopping so results stop arriving while paused. onResume
        // registers it again.
        scanProvider?.setListener(null)
        scanProvider?.stopScan()
    }

    override fun onResume() {
        super.onResume()
        scanProvider?.setListener(scanResultsCallback)
        startScan()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Results the scanner already holds are shown before onResume starts a new scan, so the
        // list is not blank during the scan. With none, the spinner stays up.
        val scanner = scanProvider
        if (scanner != null) {
            val results = filterResults(scanner.results!!.toMutableList())
            if (results.isNotEmpty()) {
                updateResults(results, cached = true)
                hideProgress()
            } else {
                showProgress()
            }
        } else {
            showProgress()
        }
    }

    /**
     * Without a scanner, the spinner shows and the error fires after FALLBACK_TIMEOUT_MS (30 s).
     * With a scanner, the timeout is one scan interval and is armed only when the list is empty,
     * so a filled list stays visible with no spinner during a rescan.
     */
    private fun startScan() {
        cancelScanTimeout()
        val scanner = scanProvider
        if (scanner == null) {
            showProgress()
            scheduleTimeout(FALLBACK_TIMEOUT_MS)
        } else {
            scanner.startScan()
            if (listAdapter.isAdapterEmpty) {
                showProgress()
                scheduleTimeout(scanner.getScanIntervalMs().toLong())
            }
        }
    }

    /**
     * Cached results come from onViewCreated: when they are empty, the code waits for a scan with
     * the spinner up. Live results always hide the progress. An empty live result reports an error
     * only if nothing is listed yet, so existing rows are kept.
     */
    private fun updateResults(results: List<ScanResult>, cached: Boolean) {
        if (cached) {
            if (results.isEmpty()) {
                showProgress()
            } else {
                hideProgress()
                showScanResults(results)
            }
        } else {
            hideProgress()
            if (results.isEmpty()) {
                if (listAdapter.isAdapterEmpty) {
                    (parentFragment as? StateListener)?.onError()
                }
            } else {
                showScanResults(results)
            }
        }
    }

    /**
     * Rebuilds the whole list each time, and each row's id is its index in results.
     */
    private fun showScanResults(results: List<ScanResult>) {
        var items = arrayOf<ListItem>()
        val names = viewModel.namesLiveData.value
        val icons = viewModel.iconsLiveData.value
        for ((index, result) in results.withIndex()) {
            val ssid = WifiSsidUtils.getSsid(result)
            namesByIndex.put(index, ssid)
            bssidsByIndex.put(index, result.BSSID)

            // The icon is taken from the first configured name contained in the SSID
            val icon = if (!names.isNullOrEmpty() && !icons.isNullOrEmpty()) {
                val itemIndex = names.indexOfFirst {
                    it != null && ssid!!.contains(it)
                }
                // Example: names ["Cam", "Plug"], icons [i0] and SSID "Plug-12" give itemIndex 1,
                // which is outside icons, so the default icon is used.
                if (itemIndex >= 0 && itemIndex < icons.size) {
                     icons[itemIndex]
                } else {
                    ThemeIcons.getDefaultIcon().code
                }
            } else {
                ThemeIcons.getDefaultIcon().code
            }

            val item = ListItem.TextItem(
                index,
                text = ssid,
                startIcon = icon
            )
            items += item
        }
        listAdapter.updateItems(items)
    }

    /**
     * Mutates and returns the same list. Non-open networks and empty SSIDs are dropped. A non-null
     * prefix then wins: only SSIDs starting with it stay, and names are ignored. Without a prefix,
     * an SSID stays if it contains any non-null name. With no names either, every open named
     * network is kept. Example: prefix null and names ["Cam"] keep "MyCam1" and drop "Plug".
     */
    fun filterResults(results: MutableList<ScanResult>): List<ScanResult> {
        WifiInfoUtils.removeNonOpenNetworks(results)

        val it = results.iterator()
        val prefix = viewModel.prefixLiveData.value
        val names = viewModel.namesLiveData.value
        while (it.hasNext()) {
            val ssid = WifiSsidUtils.getSsid(it.next())
            if (TextUtils.isEmpty(ssid)) {
                it.remove()
            } else {
                if (prefix != null) {
                    if (!ssid!!.startsWith(prefix)) {
                        it.remove()
                    }
                } else if (!names.isNullOrEmpty()) {
                    var remove = true
                    for (name in names) {
                        if (name != null && ssid!!.contains(name)) {
                            remove = false
                            break
                        }
                    }
                    if (remove) {
                        it.remove()
                    }
                }
            }
        }
        return results
    }

    /**
     * Swipe-to-refresh is disabled while the spinner shows, so no pull-to-refresh is possible
     * during the wait. hideProgress enables it again.
     */
    private fun showProgress() {
        requireBinding.progressIndicator.visibility = View.VISIBLE
        requireBinding.swipeRefresh.isRefreshing = false
        requireBinding.swipeRefresh.isEnabled = false
    }

    private fun hideProgress() {
        requireBinding.progressIndicator.visibility = View.INVISIBLE
        requireBinding.swipeRefresh.isRefreshing = false
        requireBinding.swipeRefresh.isEnabled = true
    }

    private fun scheduleTimeout(delayMs: Long) {
        // Removing the pending message first keeps at most one timeout queued.
        timeoutHandler.removeMessages(MSG_TIMEOUT)
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, delayMs)
    }

    private fun cancelScanTimeout() {
        timeoutHandler.removeMessages(MSG_TIMEOUT)
    }

    private fun onRefreshTriggered() {
        startScan()
    }

    companion object {
        private const val MSG_TIMEOUT = 100
        private const val FALLBACK_TIMEOUT_MS = 30_000L
    }
}
