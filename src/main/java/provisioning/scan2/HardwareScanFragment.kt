/*
 * Lists nearby hardware found by two scans that run side by side: Wi-Fi results from a scanner
 * supplied by the host activity, and Bluetooth LE results limited to one service UUID. Both feed a
 * single growing `devices` array, which is turned into list items on every change. A tap on a row
 * passes that device's action to the activity's `SelectionListener`. Scanning starts in `onResume`
 * and stops in `onPause` and `onDestroyView`. A 60-second timeout on a main-thread `Handler` is
 * restarted by every scan and refresh and cancelled by each new device; if it fires while the list
 * is still empty, the parent `StateListener` gets `onError` and the spinner is hidden.
 */
package provisioning.scan2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import app.devices3.ScannedDevice
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.permission2.setNavigateBackOnClick
import wifi.scanner.ScanResultsListener
import wifi.scanner.WifiScanner
import wifi.scanner.WifiScannerFactory
import provisioning.scan.SelectionListener
import provisioning.scan.StateListener
import cc.zenbefen.provisioning.viewmodel.HardwareScanViewModel
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.isAdapterEmpty
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.utils.ThemeIcons
import logging.LogUtils
import net.zennora.WifiInfoUtils
import ui.binding2.ListRefreshBinding

class HardwareScanFragment : Fragment() {

    /**
     * Scoped to the activity, so the name prefixes, icons and filter text read on each rebuild and
     * filter check come from state shared with the activity.
     */
    private val viewModel: HardwareScanViewModel by activityViewModels()

    private var binding: ListRefreshBinding? = null

    /**
     * Throws a NullPointerException if read before `onCreateView` has assigned `binding`, so the
     * helpers that use it are only called while the view exists.
     */
    private val getBinding: ListRefreshBinding
        get() = binding!!

    private val handler: Handler by lazy {
        // Handles only `SCAN_TIMEOUT` and returns true for it; any other `what` returns false so
        // the message is not consumed.
        Handler(Looper.getMainLooper()) { message ->
            when (message.what) {
                SCAN_TIMEOUT -> {
                    // The timeout acts only when the scan found nothing; once the list has rows,
                    // the message is ignored.
                    if (getListAdapter().isAdapterEmpty) {
                        notifyParentScanListener()
                        hideProgress()
                    }
                    true
                }

                else -> false
            }
        }
    }

    private val scanCallback: ScanCallback by lazy {
        object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                // Results that arrive while the fragment is not resumed are dropped, because
                // adding a device rebuilds the list through the view binding.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    return
                }

                if (result != null) {
                    addBleDevice(result)
                }
            }

            override fun onBatchScanResults(results: MutableList<ScanResult>?) {
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    return
                }
                if (results != null) {
                    addBleDevices(results)
                }
            }

            override fun onScanFailed(errorCode: Int) {
                LogUtils.getLoggerProvider().getLogger("HardwareScanFragment").error("Scan failed with error code: $errorCode")
            }

        }
    }

    private val wifiResultsListener: ScanResultsListener by lazy {
        ScanResultsListener { results ->
            WifiInfoUtils.removeNonOpenNetworks(results)
            addWifiDevices(results)
        }
    }

    /**
     * Index i here is the list item id and row position, which is how a click position maps back
     * to a device; the array only grows through `plus` (a new array each time) and is emptied in
     * `startRefresh`.
     */
    private var devices: Array<ScannedDevice> = arrayOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ListRefreshBinding.inflate(inflater, container, false)

        getBinding.root.setAppBarInsetsListenerFlagged(getBinding.appBar)

        getBinding.appBar.setNavigateBackOnClick(this)
        getBinding.root.attachLayoutListener(getBinding.recyclerView)

        getBinding.recyclerView.addSwipeRefreshScrollListener(getBinding.swipeRefresh)
        getBinding.swipeRefresh.setOnRefreshListener {
            startRefresh()
        }

        val listAdapter = ZenbefenListAdapter()
        // `getOrNull` ignores a position past the end, and a device with a null action sends
        // nothing.
        listAdapter.setOnListItemClickListenerFallback { pos ->

            devices.getOrNull(pos)?.action?.also {
                (activity as? SelectionListener)?.onSelected(it)
            }
        }
        getBinding.recyclerView.adapter = listAdapter
        getBinding.recyclerView.addItemDecoration(SpacingItemDecoration())

        return getBinding.root
    }

    override fun onPause() {
        super.onPause()
        stopScanning()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        stopScanning()

        binding?.run {
            appBar.setNavigationOnClickListener(null)
            swipeRefresh.setOnRefreshListener(null)
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            recyclerView.removeSwipeRefreshScrollListener(swipeRefresh)
        }

        // Dropping the cached scanner makes the next `startScanning` read it again from the
        // current adapter.
        leScanner = null
    }

    override fun onResume() {
        super.onResume()

        // `startScanning` first stops any running scan, then restarts the 60-second timeout.
        startScanning()

        if (getListAdapter().isAdapterEmpty) {
            showProgress()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        // Fills the list with the scanner's last results before the fresh scan begins in
        // `onResume`; a null or empty list is skipped.
        getWifiScanner()?.apply {
            val values = results
            if (!values.isNullOrEmpty()) {
                WifiInfoUtils.removeNonOpenNetworks(values)
                addWifiDevices(values)
            }
        }
    }

    private val bluetoothAdapter: BluetoothAdapter?
        get() {
            // Null when the fragment has no activity or the service is not a `BluetoothManager`;
            // callers then skip the BLE part.
            val bluetoothManager = activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            return bluetoothManager?.adapter
        }

    private var leScanner: BluetoothLeScanner? = null

    class ScanResultTimestampComparator :
        Comparator<android.net.wifi.ScanResult> {
        override fun compare(
            o1: android.net.wifi.ScanResult,
            o2: android.net.wifi.ScanResult,
        ): Int {
            // Arguments are swapped, so newer results sort first: timestamps 100 and 200 come out
            // as 200, then 100.
            return compareValues(o2.timestamp, o1.timestamp)
        }
    }

    private fun notifyParentScanListener() {
        (parentFragment as? StateListener)?.onError()
    }

    private fun startRefresh() {
        // Clearing both the rows and `devices` first lets the new scan add devices that were
        // already listed as if they were new.
        getListAdapter().clearItems()
        devices = arrayOf()
        scheduleTimeout(SCAN_TIMEOUT_MS.toLong())
        showProgress()
        startScanning()
    }

    private fun showProgress() {
        // The swipe spinner is cleared and swiping is disabled while the progress view is shown.
        // This keeps a second refresh from starting while the progress view is up.
        getBinding.progressIndicator.visibility = View.VISIBLE

        // A swipe sets `isRefreshing`, so it is reset here, leaving only the progress indicator as
        // the busy sign.
        getBinding.swipeRefresh.isRefreshing = false
        getBinding.swipeRefresh.isEnabled = false
    }

    private fun hideProgress() {
        getBinding.progressIndicator.visibility = View.INVISIBLE

        // Hiding re-enables swiping, so the user can start a new refresh after a timeout.
        getBinding.swipeRefresh.isRefreshing = false
        getBinding.swipeRefresh.isEnabled = true
    }

    @SuppressLint("MissingPermission")
    private fun startScanning() {
        // Stopping first keeps the Wi-Fi listener and BLE callback from being registered twice
        // when scanning restarts.
        stopScanning()

        scheduleTimeout(SCAN_TIMEOUT_MS.toLong())

        getWifiScanner()?.run {
            setListener(wifiResultsListener)
            startScan()
        }

        val bluetoothAdapter = bluetoothAdapter

        // The Wi-Fi scan has already started, so only the Bluetooth part depends on these
        // permissions.
        if (!hasPermissions(requireContext())) {
            return
        }

        if (bluetoothAdapter != null && bluetoothAdapter.state == BluetoothAdapter.STATE_ON) {
            // Reused across restarts until `onDestroyView` clears it.
            if (leScanner == null) {
                leScanner = bluetoothAdapter.bluetoothLeScanner
            }

            // Create settings for scan
            val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build()

            // Only advertisers of this service UUID are reported, so BLE devices are never passed
            // through `matchesFilter`.
            val serviceUuid = ParcelUuid.fromString("95e30001-5737-45a9-a092-a88e2e5dd659")
            // Create filters for scan based on service UUIDs
            val scanFilters: List<ScanFilter> = listOf(
                ScanFilter.Builder().setServiceUuid(serviceUuid).build(),
            )
            leScanner?.run {
                startScan(scanFilters, scanSettings, scanCallback)
            }
        }
    }

    private fun stopScanning() {
        // Cancelled so a stopped scan cannot later report an error or hide the progress view.
        handler.removeMessages(SCAN_TIMEOUT)
        handler.removeMessages(SCANNING_FINISHED)
        handler.removeMessages(SCANNING_FINISHED)

        // The Wi-Fi listener is removed before the permission check, so it is always detached,
        // even when the Bluetooth step returns early.
        getWifiScanner()?.setListener(null)
        getWifiScanner()?.stopScan()

        if (!hasPermissions(requireContext())) {
            return
        }

        val bluetoothAdapter = bluetoothAdapter
        // When Bluetooth is not on, `stopScan` is not called.
        if (bluetoothAdapter != null && bluetoothAdapter.state == BluetoothAdapter.STATE_ON) {
            @Suppress("MissingPermission")
            leScanner?.run {
                stopScan(scanCallback)
            }
        }
    }

    private fun getWifiScanner(): WifiScanner? {
        // Null when the activity is not a `ScannerProvider`; every Wi-Fi step then does nothing.
        return (activity as? WifiScannerFactory.ScannerProvider)?.getScanner()
    }

    private fun getListAdapter(): ZenbefenListAdapter {
        return getBinding.recyclerView.adapter as ZenbefenListAdapter
    }

    private fun addBleDevice(scanResult: ScanResult) {
        if (!hasPermissions(requireContext())) {
            return
        }

        val device = scanResult.device ?: return

        val scannedDevice = ScannedDevice.BleDevice(device)
        // Duplicates are judged by `ScannedDevice` equality, so repeated advertisements of one
        // device add one row; a new device cancels the empty-list timeout.
        if (!devices.contains(scannedDevice)) {
            devices = devices.plus(scannedDevice)
            handler.removeMessages(SCAN_TIMEOUT)
            updateDeviceList()
        }
    }

    private fun addBleDevices(scanResults: MutableList<ScanResult>) {
        if (!hasPermissions(requireContext())) {
            return
        }

        // The size before merging shows whether anything new was added, so the list is rebuilt at
        // most once per batch.
        val size = devices.size
        val scannedDevices = scanResults
            .filter { it.device != null }
            .map { ScannedDevice.BleDevice(it.device) }
        for (scannedDevice in scannedDevices) {
            if (!devices.contains(scannedDevice)) {
                devices = devices.plus(scannedDevice)
            }
        }
        if (size != devices.size) {
            handler.removeMessages(SCAN_TIMEOUT)
            updateDeviceList()
        }
    }

    private fun addWifiDevices(results: MutableList<android.net.wifi.ScanResult>) {
        val size = devices.size

        // Newest first, so within one batch newer networks get lower positions.
        val scannedDevices = results
            .sortedWith(ScanResultTimestampComparator())
            .map { ScannedDevice.WifiDevice(it) }

        for (scannedDevice in scannedDevices) {
            // Wi-Fi results are kept only when their name passes the view-model filters.
            if (scannedDevice.matchesFilter()) {
                if (!devices.contains(scannedDevice)) {
                    devices = devices.plus(scannedDevice)
                }
            }
        }
        if (size != devices.size) {
            handler.removeMessages(SCAN_TIMEOUT)
            updateDeviceList()
        }
    }

    private fun updateDeviceList() {
        val prefix = viewModel.namesLiveData.value
        val icons = viewModel.iconsLiveData.value

        var listItems: Array<ListItem> = arrayOf()
        for (i in devices.indices) {
            val device = devices[i]
            val name = device.name

            // An icon is chosen by the first prefix the name starts with. With names ["AB","CD"]
            // and icons [x,y], "CD-12" finds index 1 and gets y; "ZZ" finds -1, `getOrNull(-1)` is
            // null, and the default icon is used.
            val icon = if (prefix.isNullOrEmpty() ||
                icons.isNullOrEmpty() ||
                device.name.isNullOrEmpty()
            ) {
                ThemeIcons.getDefaultIcon().code
            } else {
                val index = prefix.indexOfFirst { it != null && device.name.startsWith(it) }
                icons.getOrNull(index) ?: ThemeIcons.getDefaultIcon().code
            }

            listItems =
                listItems.plus(
                    ListItem.TextItem(
                        id = i,
                        startIcon = icon,
                        text = name,
                    )
                )
        }

        // The full list is rebuilt from `devices` on each call, so the item ids stay equal to
        // array indices.
        getListAdapter().updateItems(listItems)

        if (!getListAdapter().isAdapterEmpty) {
            if (getBinding.progressIndicator.isVisible) {
                // Unlike `hideProgress`, this uses GONE and does not touch `isRefreshing`; swiping
                // comes back once a first device appears.
                getBinding.progressIndicator.visibility = View.GONE
                getBinding.swipeRefresh.isEnabled = true
            }
        }
    }

    /**
     * Passes if the name contains the single filter text, or else starts with any non-null name
     * prefix. Example: filter "kit" passes "my-kit-1". When both filters are null or empty, every
     * Wi-Fi device is rejected.
     */
    private fun ScannedDevice.matchesFilter(): Boolean {
        val deviceName = name

        val filterNameSingle = viewModel.prefixLiveData.value

        // Check for contains filter
        if (!filterNameSingle.isNullOrEmpty() && deviceName.contains(filterNameSingle)) {
            return true
        }

        // Check for filter starts with
        val filterNamePrefix = viewModel.namesLiveData.value
        if (!filterNamePrefix.isNullOrEmpty()) {
            for (prefix in filterNamePrefix) {
                if (prefix != null && deviceName.startsWith(prefix)) {
                    return true
                }
            }
        }

        return false
    }

    private fun scheduleTimeout(timeout: Long) {
        // Removing first keeps only one pending timeout, so each call restarts the countdown.
        handler.removeMessages(SCAN_TIMEOUT)
        handler.sendEmptyMessageDelayed(SCAN_TIMEOUT, timeout)
    }

    companion object {

        private const val SCAN_TIMEOUT_MS = 60_000

        private const val SCAN_TIMEOUT = 1

        private const val SCANNING_FINISHED = 2

        private fun hasPermissions(context: Context): Boolean {
            // Below API 31 (S) this is always true; from S on, both `BLUETOOTH_SCAN` and
            // `BLUETOOTH_CONNECT` must be granted.
            val hasPermissions = Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S ||
                    (
                            ContextCompat.checkSelfPermission(
                                context,
                                android.Manifest.permission.BLUETOOTH_SCAN
                            ) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(
                                        context,
                                        android.Manifest.permission.BLUETOOTH_CONNECT
                                    ) == PackageManager.PERMISSION_GRANTED
                            )
            return hasPermissions
        }
    }
}
