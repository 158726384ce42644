/*
 * Lists the Wi-Fi access points that a hardware device reports over HTTP, reached through the
 * active Wi-Fi network. A scan starts on resume and on swipe-refresh, and the Retrofit callback
 * posts each outcome as a message to a main-looper Handler, so every state change happens in
 * handleMessage on the UI thread. Non-empty results are converted, filtered by band and by the
 * view model's prefix and name filters, merged into accessPoints, sorted by level and sent to the
 * adapter. Empty results trigger a limited number of retries. pointIds, positionsById and
 * accessPoints together map stable item IDs back to access points for click handling.
 */
package app.provisioning.fragment2

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.permission2.attachLayoutListener
import app.permission2.setNavigateBackOnClick
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import app.wifi.SignalLevelCalculator
import cc.zenbefen.provisioning.core.wifi.httpclient.ProvisioningHttpClient
import cc.zenbefen.provisioning.model.AccessPoint
import cc.zenbefen.provisioning.model.filter
import cc.zenbefen.provisioning.model.toAccessPoint
import cc.zenbefen.provisioning.model.toListItem
import cc.zenbefen.provisioning.viewmodel.HardwareScanViewModel
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.isAdapterEmpty
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import logging.LogUtils
import net.zennora.NetworkUtils
import provisioning.WiFiPoint
import provisioning.scan.ActionCallbacks
import provisioning.scan.PreferenceListener
import ui.binding2.ListLoadingBinding
import wifi.scanner.WifiScanner
import wifi.scanner.WifiScannerFactory

class WifiScanFragment : Fragment() {

    private val viewModel: HardwareScanViewModel by activityViewModels()

    /**
     * Bound to the main looper so scan results, retries and timeouts are handled one at a time on
     * the UI thread.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper()) { msg -> handleMessage(msg) }
    }

    private var binding: ListLoadingBinding? = null

    /**
     * Counts every success message, with or without results. Once it reaches 2, an empty result no
     * longer starts another scan.
     */
    private var retryCount: Int = 0
    /**
     * Set by the swipe-refresh listener. The next non-empty result clears pointIds and the adapter
     * items before merging.
     */
    private var refreshing: Boolean = false
    /**
     * Pre-incremented in getOrPut, so the first point gets ID 2. IDs only grow within this
     * instance and never collide with the header's ID 0.
     */
    private var nextPointId: Int = 1
    private var scanCall: Call<Array<WiFiPoint>>? = null
    /**
     * Kept so stopScan can detach the handler from a request that is still in flight.
     */
    private var scanCallback: ScanCallback2? = null
    private var httpClient: ProvisioningHttpClient? = null

    /**
     * Maps "ssid_bssid" to a stable list item ID, so the same access point keeps its ID across
     * scans.
     */
    private val pointIds: ArrayMap<String, Int> = ArrayMap()
    /**
     * Maps an item ID to that point's index in accessPoints after the latest sort. This is not an
     * adapter position, because the adapter also holds a header.
     */
    private val positionsById: SparseIntArray = SparseIntArray()
    /**
     * Holds the merged, sorted results that the click handler indexes into through positionsById.
     */
    private var accessPoints: Array<AccessPoint> = emptyArray()

    companion object {

        private const val KEY_HARDWARE_IP: String = "hw_ip_address"
        private const val KEY_5G: String = "5g"

        private const val MSG_NEXT_RETRY: Int = 101
        private const val MSG_SCAN_TIMEOUT: Int = 102
        private const val MSG_SCAN_SUCCESS: Int = 201
        private const val MSG_SCAN_FAILURE: Int = 202

        private const val SCAN_TIMEOUT_MILLIS: Long = 15_000L

        // For example, SSID "Home" and BSSID "x" give the key "Home_x".
        private fun buildKey(point: AccessPoint): String = point.ssid + "_" + point.bssid

        fun newInstance(hardwareIp: String, is5g: Boolean): WifiScanFragment {
            val fragment = WifiScanFragment()
            fragment.arguments = bundleOf(KEY_HARDWARE_IP to hardwareIp, KEY_5G to is5g)
            return fragment
        }

    }

    private fun cancelPendingMessages() {
        // Make sure no delayed callbacks fire after the view is gone.
        handler.removeMessages(MSG_SCAN_TIMEOUT)
        handler.removeMessages(MSG_NEXT_RETRY)
        handler.removeMessages(MSG_SCAN_FAILURE)
        handler.removeMessages(MSG_SCAN_SUCCESS)
    }

    /**
     * Used on a timeout with an empty list, on a request failure and when no Wi-Fi network exists.
     */
    private fun notifyScanFinished() {
        val parent = parentFragment
        if (parent is ActionCallbacks) {
            parent.onPrimaryAction()
        }
    }

    private fun getHardwareIpAddress(): String? = arguments?.getString(KEY_HARDWARE_IP)

    private fun getListAdapter(): ZenbefenListAdapter? {
        val binding = this.binding ?: return null
        return binding.recyclerView.adapter as ZenbefenListAdapter?
    }

    /**
     * The activity must implement ScannerProvider, or the cast throws. Returns null only while the
     * fragment is detached.
     */
    private fun getScanHost(): WifiScanner? {
        val host = activity ?: return null
        return (host as WifiScannerFactory.ScannerProvider).getScanner()
    }

    /**
     * Returns false for unknown codes, so the Handler falls back to its own handleMessage.
     */
    private fun handleMessage(msg: android.os.Message): Boolean {
        var result = true
        when (msg.what) {
            MSG_NEXT_RETRY -> {
                startScan()
            }
            // Acts only if the list is still empty. If results already arrived, the timeout is
            // ignored.
            MSG_SCAN_TIMEOUT -> {
                val scanEmpty = getListAdapter()?.isAdapterEmpty == true
                if (scanEmpty) {
                    notifyScanFinished()
                }
            }
            MSG_SCAN_SUCCESS -> {
                // Drop any other pending scan result messages.
                handler.removeMessages(MSG_SCAN_SUCCESS)
                handler.removeMessages(MSG_SCAN_FAILURE)

                // Retrofit gives a null body for an unsuccessful HTTP response. A null body, like
                // an empty array, takes the retry branch.
                @Suppress("UNCHECKED_CAST")
                val results = msg.obj as Array<WiFiPoint>?
                if (results != null && results.isNotEmpty()) {
                    // Remove scheduled timeout only when we got results
                    handler.removeMessages(MSG_SCAN_TIMEOUT)

                    if (refreshing) {
                        // If scan is triggered by swipe refresh, reset local IDs and remove old items
                        pointIds.clear()
                        getListAdapter()?.clearItems()
                        refreshing = false
                    }

                    // Hide progress and swipeRefresh indicator
                    hideProgress()
                    processScanResults(results)
                } else {
                    // Retry automatically a limited number of times.
                    if (retryCount >= 2) {
                        // Trace of empty responses: with retryCount 0, then 1, a new scan starts
                        // each time. On the third, with retryCount 2, the parent is reset if the
                        // list is still empty. That makes three requests in total.
                        val adapter = getListAdapter()
                        if (adapter != null && adapter.isAdapterEmpty) {
                            // All retries failed and there are no results: notify parent.
                            notifyScanStarted()
                        }
                    } else {
                        // Schedule timeout before next retry
                        scheduleScanTimeout()
                        // scheduleScanTimeout removes any pending timeout first, so only one stays
                        // queued even if startScan schedules again.
                        startScan()
                    }
                }
                // Incremented after the branch, so the check above sees the count from before this
                // message.
                retryCount++
            }
            // A failure does not retry. It discards any queued success and hands control to the
            // parent.
            MSG_SCAN_FAILURE -> {
                handler.removeMessages(MSG_SCAN_SUCCESS)
                handler.removeMessages(MSG_SCAN_FAILURE)
                notifyScanFinished()
            }
            else -> {
                result = false
            }
        }
        return result
    }

    private fun is5GScan(): Boolean = arguments?.getBoolean(KEY_5G, false) ?: false

    /**
     * Despite its name, this calls the parent's onReset. It is reached only when the retries end
     * with an empty list.
     */
    private fun notifyScanStarted() {
        val parent = getParentFragment()
        if (parent is ActionCallbacks) {
            parent.onReset()
        }
    }

    private fun processScanResults(points: Array<WiFiPoint>) {
        // Filters and sort access points according to expected Wi-Fi band & special filters
        val calculator = SignalLevelCalculator.get()
        val newPoints = List(points.size) { pos ->
            val point = points[pos]
            // May be null while the fragment is detached. The value is passed to toAccessPoint as
            // is.
            val wifiManager = getScanHost()?.wifiManager
            point.toAccessPoint(wifiManager, calculator)
        }.filter(is5GScan(), viewModel.prefixLiveData.value, viewModel.namesLiveData.value?.filterNotNull()?.toTypedArray())

        if (accessPoints.isEmpty()) {
            // First run: nothing in results yet, so let's set whole collection to results
            accessPoints = newPoints
        } else {
            // Merge the new results into 'accessPoints'

            // Create new list of APs discovered first time
            val freshPoints = newPoints.filter { result ->
                val current = accessPoints.firstOrNull { point -> point.ssid == result.ssid }
                if (current == null) {
                    true
                } else {
                    // Only update level of already discovered APs
                    current.level = result.level
                    false
                }
            }
            // Grow 'accessPoints' if new SSIDs discovered
            accessPoints = accessPoints.plus(freshPoints)
        }

        // Sort, if more than one point found
        if (accessPoints.size > 1) {
            // Strongest signal first, which makes the indices recorded below match the sorted
            // order.
            accessPoints.sortWith(LevelComparator())
        }

        var position: Int = 0
        accessPoints.forEach { point ->
            val key = buildKey(point)
            // Reuses the existing ID for a known key, so a point's ID stays fixed while its
            // position changes after each sort.
            val pointId = pointIds.getOrPut(key) { ++nextPointId }
            positionsById.put(pointId, position)
            position++
        }

        // The header uses ID 0, which positionsById never holds, so clicking it resolves to -1 and
        // is ignored.
        var items: Array<ListItem> = arrayOf(ListItem.HeaderListItem(0, titleResId = ResourceIds.access_points_header))
        items += accessPoints.map { point ->
            val pointId = pointIds[buildKey(point)]!!
            point.toListItem(pointId)
        }.toTypedArray()

        getListAdapter()?.updateItems(items)
    }

    /**
     * Removing the old timeout first restarts the full 15-second window instead of stacking a
     * second one.
     */
    private fun scheduleScanTimeout() {
        handler.removeMessages(MSG_SCAN_TIMEOUT)
        handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, SCAN_TIMEOUT_MILLIS)
    }

    /**
     * Disables swipe-refresh while the first-load progress is shown, so a refresh can't start a
     * second scan at the same time.
     */
    private fun showProgress() {
        binding?.progressIndicator?.isVisible = true
        binding?.swipeRefresh?.isRefreshing = false
        binding?.swipeRefresh?.isEnabled = false
    }

    private fun hideProgress() {
        binding?.progressIndicator?.isInvisible = true
        binding?.swipeRefresh?.isRefreshing = false
        binding?.swipeRefresh?.isEnabled = true
    }

    private fun startScan() {
        // The client is created once, bound to the Wi-Fi network active at that moment and to the
        // hardware IP, then reused for later scans.
        if (httpClient == null) {
            // Lazily create the HTTP client
            val connectivityService = requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE)
            val network = NetworkUtils.findActiveWifiNetwork(connectivityService as ConnectivityManager)
            // Without a Wi-Fi network no request is made, and the parent is notified at once.
            if (network == null) {
                // No network: notify parent.
                notifyScanFinished()
                return
            }
            // Create the client bound to the network and the hardware IP
            val hardwareIpAddress = getHardwareIpAddress()
            httpClient = ProvisioningHttpClient.createOnNetwork(network, hardwareIpAddress)
        }
        // Cancel and clean up any previous scan request
        stopScan()

        val client: ProvisioningHttpClient = httpClient!!

        val call: Call<Array<WiFiPoint>> = client.scanWifiNetworks()
        scanCall = call

        val callback = ScanCallback2(handler)
        scanCallback = callback

        call.enqueue(callback)

        val adapter = getListAdapter()
        // Progress and the timeout apply only while the list is empty. Later refreshes rely on the
        // swipe indicator, which hideProgress resets.
        if (adapter != null && adapter.isAdapterEmpty) {
            // Toggle progress visibility only if it's a first scan
            showProgress()

            // Time out a scan that gives no results
            scheduleScanTimeout()
        }
    }

    private fun stopScan() {
        // The handler is cleared before cancel because Retrofit reports a cancelled call through
        // onFailure. Clearing first keeps that from being posted as a scan failure.
        scanCallback?.clearHandler()
        scanCallback = null

        scanCall?.cancel()
        scanCall = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = ListLoadingBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.root.setAppBarInsetsListenerFlagged(binding.appBar)

        binding.appBar.setNavigateBackOnClick(this)

        binding.root.attachLayoutListener(binding.recyclerView, false)

        binding.recyclerView.addSwipeRefreshScrollListener(binding.swipeRefresh)

        binding.swipeRefresh.setOnRefreshListener {
            // Start scanning wifi when user swipes to refresh.
            refreshing = true
            startScan()
        }

        val listAdapter = ZenbefenListAdapter()
        // Receives the stable point ID, maps it to an index in accessPoints, then hands the SSID,
        // BSSID and open flag to the activity.
        listAdapter.setOnListItemClickListenerFallback { id ->
            val position = positionsById.get(id, -1)
            if (position >= 0) {
                val point = accessPoints.getOrNull(position)
                val containerActivity = activity
                // The selection reaches the activity only if it implements PreferenceListener.
                if (point != null && containerActivity is PreferenceListener) {
                    containerActivity.onPreferenceChanged(point.ssid, point.bssid, point.open)
                }
            }
        }
        binding.recyclerView.adapter = listAdapter

        binding.recyclerView.addItemDecoration(SpacingItemDecoration())

        return binding.root
    }

    /**
     * The fragment outlives its view, so pending messages and listeners are dropped here, and
     * binding is nulled so later callbacks see no view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelPendingMessages()
        val binding = this.binding
        if (binding != null) {
            binding.appBar.setNavigationOnClickListener(null)
            binding.swipeRefresh.setOnRefreshListener(null)
            (binding.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            binding.recyclerView.removeSwipeRefreshScrollListener(binding.swipeRefresh)
        }
        this.binding = null
    }

    /**
     * Scanning runs only while resumed. This cancels the request and its messages, and onResume
     * starts a fresh scan.
     */
    override fun onPause() {
        super.onPause()
        cancelPendingMessages()
        stopScan()
    }

    override fun onResume() {
        super.onResume()
        startScan()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        // Show progress until the first results arrive
        showProgress()
    }

    /**
     * Puts the higher level first. For levels 3 and 1, compareValues(1, 3) is negative, so the
     * point at level 3 sorts ahead.
     */
    private class LevelComparator : Comparator<AccessPoint> {
        override fun compare(point1: AccessPoint, point2: AccessPoint): Int {
            return compareValues(point2.level, point1.level)
        }
    }

    /**
     * The handler is nullable so stopScan can cut this callback off. After clearHandler, both
     * results are silently dropped.
     */
    private class ScanCallback2(private var handler: Handler?) : Callback<Array<WiFiPoint>> {

        override fun onFailure(call: Call<Array<WiFiPoint>>, t: Throwable) {
            LogUtils.logException("WIFiPointScanCallback", "failure", t)
            handler?.sendEmptyMessage(MSG_SCAN_FAILURE)
        }

        override fun onResponse(call: Call<Array<WiFiPoint>>, response: Response<Array<WiFiPoint>>) {
            // Passes the body, possibly null, as msg.obj for handleMessage to inspect.
            handler?.sendMessage(handler!!.obtainMessage(MSG_SCAN_SUCCESS, response.body()))
        }

        fun clearHandler() {
            handler = null
        }
    }

}
