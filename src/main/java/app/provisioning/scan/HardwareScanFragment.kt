/*
 * Runs a Bluetooth LE scan filtered to one service UUID and shows each distinct device as a list
 * row with an icon and name, so the user can pick one to connect to. Scan callbacks add results to
 * an address-keyed map, and updateDeviceList rebuilds the rows from that map each time a new
 * address appears. A main-thread handler holds a timeout message that reports failure to the
 * parent fragment if the list is still empty, and every new result cancels it. The scan starts in
 * onResume and stops in onPause and onDestroyView. A row click sends the chosen device's address
 * to the hosting activity.
 */
package app.provisioning.scan

import android.Manifest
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
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import cc.zenbefen.provisioning.viewmodel.HardwareScanViewModel
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.isAdapterEmpty
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.utils.ThemeIcons
import ui.binding2.ListRefreshBinding
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import app.listitem.ListItem
import provisioning.ConnectParams
import provisioning.scan.SelectionListener
import provisioning.scan.StateListener
import app.permission2.attachLayoutListener
import app.permission2.setNavigateBackOnClick

class HardwareScanFragment : Fragment() {

    /**
     * Shared with the activity, so the name prefixes and icons it holds outlive this fragment.
     */
    private val viewModel: HardwareScanViewModel by activityViewModels()

    // Message 1 fires when the scan timed out without any result
    private val handler by lazy {
        Handler(Looper.getMainLooper()) { message ->
            when (message.what) {
                1 -> {
                    // A result that arrives before the timeout removes this message, so this check
                    // only catches a list that is still empty, for example after a refresh cleared
                    // it.
                    if (listAdapter.isAdapterEmpty) {
                        notifyParentScanFailed()
                        resetLoadingState()
                    }
                    true
                }
                else -> false
            }
        }
    }

    private var _binding: ListRefreshBinding? = null

    /**
     * Throws if used before onCreateView or after onDestroyView, so it must only be read while the
     * view exists.
     */
    private val binding: ListRefreshBinding
        get() = _binding!!

    /**
     * Cached on the first startScan and cleared in onDestroyView, so a new view fetches it again
     * from the adapter.
     */
    private var leScanner: BluetoothLeScanner? = null

    private val bluetoothAdapter: BluetoothAdapter?
        get() = (activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    private val listAdapter
        get() = binding.recyclerView.adapter as ZenbefenListAdapter

    /**
     * Keyed by device address, so each device appears once and the first result seen for it is
     * kept. Row positions index into this map through valueAt, which ties clicks to the rows built
     * in updateDeviceList.
     */
    private var scanResults = ArrayMap<String, ScanResult>()

    private val scanCallback by lazy {
        object : ScanCallback() {

            override fun onBatchScanResults(results: MutableList<ScanResult>?) {
                // Results are dropped unless the fragment is resumed, which keeps list updates
                // from reaching a paused or destroyed view.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
                    return
                if (results != null)
                    addScanResults(results)
            }

            override fun onScanFailed(errorCode: Int) {
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
                    return

                val p = parentFragment
                if (p is StateListener) {
                    p.onError()
                }
            }

            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
                    return
                if (result != null)
                    addScanResult(result)
            }
        }
    }

    private fun addScanResult(result: ScanResult) {
        // From Android 12, reading the device's address and name needs BLUETOOTH_CONNECT. Without
        // it the result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        handler.removeMessages(1)
        val addr = result.device.address
        // A known address changes nothing, so repeated advertisements do not rebuild the list.
        if (!scanResults.containsKey(addr)) {
            scanResults[addr] = result
            updateDeviceList()
        }
    }

    private fun addScanResults(list: List<ScanResult>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        handler.removeMessages(1)
        // The size before and after shows whether the batch added anything. With 2 stored devices
        // and a batch of 3, one of them already known, the size goes to 4 and the list is rebuilt
        // once.
        val size = scanResults.size
        list.forEach {
            val addr = it.device.address
            if (!scanResults.containsKey(addr))
                scanResults[addr] = it
        }
        if (size != scanResults.size) {
            updateDeviceList()
        }
    }

    /**
     * Ends the loading state and lets the user pull to refresh again.
     */
    private fun resetLoadingState() {
        binding.progressIndicator.isInvisible = true
        binding.swipeRefresh.isRefreshing = false
        binding.swipeRefresh.isEnabled = true
    }

    private fun restartScan() {
        listAdapter.updateItems(emptyArray<ListItem>())
        // A new empty map, so the next scan starts with no known devices and the same rows come
        // back as new.
        scanResults = ArrayMap()
        showLoading()
        startScan()
    }

    private fun updateDeviceList() {
        val anameArr = viewModel.namesLiveData.value
        val aiconArr = viewModel.iconsLiveData.value

        val size = scanResults.size
        var items = arrayOf<ListItem>()
        for (i in 0 until size) {
            val result = scanResults.valueAt(i)
            // From Android 11 a user-set alias takes precedence over the advertised name.
            val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                result.device.alias ?: result.device.name
            } else {
                result.device.name
            }

            val icon = if (!anameArr.isNullOrEmpty()
                && !aiconArr.isNullOrEmpty()
                && !name.isNullOrEmpty()
            ) {
                // The first prefix that matches the device name selects the icon at the same
                // index. With names ["Sensor", "Sens"] and icons [a, b], "SensorX" matches index 0
                // and gets a. No match gives -1, which falls to the default icon, as does an index
                // past the end of the icon array.
                anameArr.indexOfFirst { deviceName ->
                    deviceName != null && name.startsWith(deviceName)
                }.let {
                    if (it in aiconArr.indices)
                        aiconArr[it]
                    else
                        ThemeIcons.getDefaultIcon().code
                }
            } else {
                ThemeIcons.getDefaultIcon().code
            }

            // The id is the map index, the same position the click handler uses to find the
            // device.
            val item = ListItem.TextItem(
                id = i,
                startIcon = icon,
                text = name,
            )

            items += item
        }

        listAdapter.updateItems(items)

        // The first non-empty list hides the progress bar and turns pull-to-refresh back on.
        if (!listAdapter.isAdapterEmpty) {
            if (binding.progressIndicator.isVisible) {
                binding.progressIndicator.isGone = true
                binding.swipeRefresh.isEnabled = true
            }
        }
    }

    /**
     * Clears any pending timeout first, so only one timeout is ever waiting.
     */
    private fun scheduleTimeout(time: Long) {
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, time)
    }

    private fun notifyParentScanFailed() {
        val p = parentFragment
        if (p is StateListener) {
            p.onError()
        }
    }

    /**
     * Pull-to-refresh is disabled while loading, so a refresh cannot be started in the middle of
     * one.
     */
    private fun showLoading() {
        binding.progressIndicator.isVisible = true
        binding.swipeRefresh.isRefreshing = false
        binding.swipeRefresh.isEnabled = false
    }

    @SuppressLint("MissingPermission")
    private fun startScan() {
        // Stopping first keeps the same callback from being registered twice and clears pending
        // handler messages.
        stopScan()
        // On Android 12 and later the scan needs BLUETOOTH_SCAN. Without it the method returns
        // without showing loading or scheduling a timeout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        if (leScanner == null) {
            leScanner = bluetoothAdapter?.bluetoothLeScanner
        }

        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .build()

        val scanFilters = listOf(
            ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("95e30001-5737-45a9-a092-a88e2e5dd659"))
                .build()
        )

        // With no scanner, for example when the adapter is unavailable, loading shows and the
        // 30-second timeout then reports the error.
        if (leScanner == null) {
            showLoading()
            scheduleTimeout(30 * 1000)
        } else {
            handler.sendEmptyMessageDelayed(2, 30 * 1000)
            leScanner?.startScan(scanFilters, scanSettings, scanCallback)

            // A resumed scan with rows already listed keeps showing them with no spinner. Only an
            // empty list waits up to 60 seconds before reporting failure.
            if (listAdapter.isAdapterEmpty) {
                showLoading()
                scheduleTimeout(60 * 1000)
            }
        }
    }

    private fun stopScan() {
        handler.removeMessages(1)
        handler.removeMessages(2)
        handler.removeMessages(2)
        // Without BLUETOOTH_SCAN on Android 12 and later the pending messages are still cleared,
        // but stopScan is not called on the scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH_SCAN
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        leScanner?.stopScan(scanCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ListRefreshBinding.inflate(inflater, container, false)
        binding.root.setAppBarInsetsListenerFlagged(binding.appBar)
        binding.appBar.setNavigateBackOnClick(this)
        binding.root.attachLayoutListener(binding.recyclerView)
        binding.recyclerView.addSwipeRefreshScrollListener(binding.swipeRefresh)
        ViewCompat.requestApplyInsets(binding.root)

        // A pull-to-refresh clears the list and runs a fresh scan.
        binding.swipeRefresh.setOnRefreshListener {
            restartScan()
        }

        // The activity gets the address only if it implements SelectionListener and the address is
        // not empty.
        val listAdapter = ZenbefenListAdapter().apply {
            setOnListItemClickListenerFallback { position: Int ->
                val address = scanResults.valueAt(position).device.address
                val activity = activity
                if (!address.isNullOrEmpty() && activity is SelectionListener) {
                    activity.onSelected(ConnectParams.BleParams(address))
                }
            }
        }

        binding.recyclerView.adapter = listAdapter
        binding.recyclerView.addItemDecoration(SpacingItemDecoration())

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopScan()
        // Listeners are removed before the binding is dropped, so the adapter and views do not
        // keep references to this fragment.
        _binding?.apply {
            appBar.setNavigationOnClickListener(null)
            swipeRefresh.setOnRefreshListener(null)
            val a = recyclerView.adapter as ZenbefenListAdapter?
            a?.clearListeners()
            recyclerView.removeSwipeRefreshScrollListener(swipeRefresh)
        }
        leScanner = null
        _binding = null
    }

    /**
     * Scanning runs only while the fragment is resumed, which matches the state check in the
     * callbacks.
     */
    override fun onPause() {
        super.onPause()
        stopScan()
    }

    override fun onResume() {
        super.onResume()
        startScan()
    }

    /**
     * The list starts in the loading state before the first onResume begins scanning.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        showLoading()
    }

    companion object
}
