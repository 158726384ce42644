/*
 * Shows Wi-Fi access points from the hosting activity's WifiScanner as a list with a header,
 * filtered by band (from the fragment argument) and by the view model's prefix and names. Results
 * reach handleResults from the live listener or from the scanner's cached results. From there
 * updateAccessPoints merges them into accessPoints, sorts them by signal level and gives each a
 * stable id, and click handling uses that id to find the access point again. onResume attaches the
 * listener and starts a scan, and onPause detaches it and stops scanning. A main-looper timeout
 * tells the parent StateListener about an empty scan if the list is still empty when it fires.
 */
package provisioning.scan

import android.net.wifi.ScanResult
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
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.permission2.setNavigateBackOnClick
import app.resources5.ResourceIds
import app.wifi.SignalLevelCalculator
import cc.zenbefen.provisioning.model.AccessPoint
import cc.zenbefen.provisioning.model.filter
import cc.zenbefen.provisioning.model.toAccessPoint
import cc.zenbefen.provisioning.model.toListItem
import cc.zenbefen.provisioning.viewmodel.HardwareScanViewModel
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.isAdapterEmpty
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.ListLoadingBinding
import wifi.scanner.ScanResultsListener
import wifi.scanner.WifiScanner
import wifi.scanner.WifiScannerFactory

/**
 * Lists access points from the activity's WifiScanner, filtered by band and by the view model's
 * prefix and names. Empty scans are reported to the parent StateListener.
 */
class HardwareScanFragment : Fragment() {

    companion object {
        private const val MSG_TIMEOUT = 100
        /**
         * 30 seconds. Used only when startScan finds no scanner.
         */
        private const val NO_RESULTS_TIMEOUT = 30_000L
        private const val IS_5G = "5g"

        /**
         * isFiveGhz reads this argument. If the argument is missing, the band is taken as not 5
         * GHz.
         */
        fun newInstance(is5G: Boolean): HardwareScanFragment {
            return HardwareScanFragment().apply {
                arguments = bundleOf(IS_5G to is5G)
            }
        }

        /**
         * Two access points with the same ssid and bssid give the same key, and so they share one
         * id.
         */
        private fun makeKey(point: AccessPoint): String {
            return point.ssid + "_" + point.bssid
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. requireListAdapter depends on it.
     */
    private var binding: ListLoadingBinding? = null

    private val viewModel: HardwareScanViewModel by activityViewModels()

    /**
     * Created lazily on first use. The callback returns true only for MSG_TIMEOUT; any other
     * message is reported as not handled.
     */
    private val handler = lazy {
        Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            when (msg.what) {
                MSG_TIMEOUT -> {
                    // If still no results after timeout, report an empty scan
                    if (requireListAdapter().isAdapterEmpty) {
                        notifyScanEmpty()
                        resetLoadingState()
                    }
                    true
                }

                else -> false
            }
        })
    }

    // Stable integer ids for access points, keyed by "ssid_bssid". Ids are never reused.
    private var nextKey = 1
    private val keyIds = ArrayMap<String, Int>()

    // Maps a stable id to the access point's position in accessPoints.
    private val indexById = SparseIntArray()

    /**
     * Entries are only appended or have their level changed. No entry is removed for as long as
     * this fragment instance lives.
     */
    private var accessPoints: Array<AccessPoint> = emptyArray()

    /**
     * Every live delivery is treated as a fresh scan (fromCache false).
     */
    private val resultListener = ScanResultsListener { results ->
        handleResults(results!!, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = ListLoadingBinding.inflate(inflater, container, false)
        binding = b

        b.root.setAppBarInsetsListenerFlagged(b.appBar, b.recyclerView)
        b.appBar.setNavigateBackOnClick(this)
        b.root.attachLayoutListener(b.recyclerView)

        b.recyclerView.addSwipeRefreshScrollListener(b.swipeRefresh)
        // A pull-to-refresh starts a new scan.
        b.swipeRefresh.setOnRefreshListener { startScan() }

        val adapter = ZenbefenListAdapter().apply {
            // The clicked item's id is the stable id assigned in updateAccessPoints
            setOnListItemClickListenerFallback { id ->
                val index = indexById.get(id, -1)
                // An unknown id gives -1. The header's id 0 is never stored, because ids start at
                // 2 (the pre-increment of nextKey, which starts at 1).
                if (index >= 0) {
                    val point = accessPoints.getOrNull(index)
                    // Forwards the ssid, the bssid and the open flag only if the activity
                    // implements PreferenceListener.
                    if (point != null && activity is PreferenceListener) {
                        (activity as PreferenceListener).onPreferenceChanged(point.ssid, point.bssid, point.open)
                    }
                }
            }
        }

        b.recyclerView.adapter = adapter
        b.recyclerView.addItemDecoration(SpacingItemDecoration())
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timeout is cancelled here because its callback reaches the adapter through the
        // binding, which is cleared below.
        cancelRefreshTimeout()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            swipeRefresh.setOnRefreshListener(null)

            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            recyclerView.removeSwipeRefreshScrollListener(swipeRefresh)
        }
        binding = null
    }

    override fun onPause() {
        super.onPause()
        cancelRefreshTimeout()
        // The listener is removed before the scan stops, so no results are delivered while the
        // fragment is paused.
        scanner?.setListener(null)
        scanner?.stopScan()
    }

    override fun onResume() {
        super.onResume()
        scanner?.setListener(resultListener)
        // Runs after onViewCreated, so startScan can reach the adapter.
        startScan()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Cached results are shown at once, without waiting for a new scan.
        scanner?.let { scanner ->
            val cached = scanner.results!!
            if (cached.isNotEmpty()) {
                handleResults(cached, true)
                resetLoadingState()
            } else {
                // No cached scan results available, show loading state
                showLoading()
            }
        } ?: showLoading()
    }

    private fun cancelRefreshTimeout() {
        handler.value.removeMessages(MSG_TIMEOUT)
    }

    private fun updateAccessPoints(results: List<ScanResult>) {
        val levelCalculator = SignalLevelCalculator.get()
        // Each result becomes an AccessPoint, and its level comes from the shared
        // SignalLevelCalculator.
        val aps = results.map { r -> r.toAccessPoint(scanner?.wifiManager, levelCalculator) }

        // If the LiveData values are unset, null is passed for the prefix and the names. Null
        // names are dropped from the array.
        val filtered = aps.filter(isFiveGhz(), viewModel.prefixLiveData.value, viewModel.namesLiveData.value?.filterNotNull()?.toTypedArray())

        if (accessPoints.isEmpty()) {
            // Initial population of the list
            accessPoints = filtered
        } else {
            // Update levels for existing items and append only new ones
            val newItems = mutableListOf<AccessPoint>()
            filtered.forEach { newItem ->
                val existingItem = accessPoints.find { it.ssid == newItem.ssid && it.bssid == newItem.bssid }
                if (existingItem != null) {
                    // Only the level is updated, in place. Other fields keep the values from the
                    // first sighting.
                    existingItem.level = newItem.level
                } else {
                    newItems.add(newItem)
                }
            }
            accessPoints = accessPoints + newItems
        }

        if (accessPoints.size > 1) {
            // Sorts the array in place. For example, levels 3, 1, 4 become 4, 3, 1. Positions
            // change here, which is why indexById is rebuilt below.
            accessPoints.sortWith { o1, o2 ->
                // Sort by level descending (highest signal first)
                o2.level.compareTo(o1.level)
            }
        }

        // The id stays the same while the position is rewritten. For example, an access point with
        // id 2 at index 0 that is moved to index 1 gets indexById[2] = 1.
        accessPoints.forEachIndexed { i, item ->
            val id = keyIds.getOrPut(makeKey(item)) { ++nextKey }
            indexById.put(id, i)
        }

        val header = ListItem.HeaderListItem(id = 0, titleResId = ResourceIds.accessPointsHeader)
        val items = ArrayList<ListItem>(accessPoints.size)
        for (ap in accessPoints) {
            // Cannot be null, because the loop above stored a key for every entry.
            val key = keyIds[makeKey(ap)]!!
            items.add(ap.toListItem(key))
        }

        // The header always comes first, ahead of the sorted access points.
        val combined = arrayOf<ListItem>(header) + items.toTypedArray()
        requireListAdapter().updateItems(combined)
    }

    private fun requireListAdapter(): ZenbefenListAdapter {
        // Must only be called while the view exists, since it dereferences the binding.
        return binding!!.recyclerView.adapter as ZenbefenListAdapter
    }

    private val scanner: WifiScanner?
        get() = activity?.let { (it as WifiScannerFactory.ScannerProvider).scanner }

    /**
     * This is the reverse of showLoading: the progress indicator is hidden and pull-to-refresh is
     * enabled again.
     */
    private fun resetLoadingState() {
        binding?.progressIndicator?.isInvisible = true
        binding?.swipeRefresh?.isRefreshing = false
        binding?.swipeRefresh?.isEnabled = true
    }

    private fun isFiveGhz(): Boolean {
        return arguments?.getBoolean(IS_5G, false) ?: false
    }

    /**
     * Any pending timeout is removed first, so at most one timeout is ever queued.
     */
    private fun scheduleTimeout(timeout: Long) {
        val handler = handler
        handler.value.removeMessages(MSG_TIMEOUT)
        handler.value.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout)
    }

    private fun handleResults(results: List<ScanResult>, fromCache: Boolean) {
        if (fromCache) {
            if (results.isNotEmpty()) {
                // If we have cached results, update the UI
                resetLoadingState()
                updateAccessPoints(results)
            } else {
                // No cached results, show the loading state
                showLoading()
            }
        } else {
            // This is a fresh scan, reset loading immediately
            resetLoadingState()
            // An empty fresh scan is reported only when nothing is shown yet. An existing list
            // stays on screen.
            if (results.isEmpty()) {
                if (requireListAdapter().isAdapterEmpty) {
                    notifyScanEmpty()
                }
            } else {
                updateAccessPoints(results)
            }
        }
    }

    private fun notifyScanEmpty() {
        (parentFragment as? StateListener)?.onError()
    }

    /**
     * Pull-to-refresh is disabled while loading, so the user cannot start an overlapping refresh.
     */
    private fun showLoading() {
        binding?.progressIndicator?.isVisible = true
        binding?.swipeRefresh?.isRefreshing = false
        binding?.swipeRefresh?.isEnabled = false
    }

    private fun startScan() {
        val handler = handler
        handler.value.removeMessages(MSG_TIMEOUT)

        val provider = scanner
        // With no scanner, the fragment shows loading and waits the fixed 30 seconds.
        if (provider == null) {
            showLoading()
            handler.value.sendEmptyMessageDelayed(MSG_TIMEOUT, NO_RESULTS_TIMEOUT)
        } else {
            provider.startScan()
            // The loading state and a timeout of one scan interval are used only when the list is
            // empty. Otherwise the old list stays visible while the scan runs.
            if (requireListAdapter().isAdapterEmpty) {
                showLoading()
                scheduleTimeout(provider.scanIntervalMs.toLong())
            }
        }
    }
}
