/*
 * Finds nearby Bluetooth devices by name prefix with CompanionDeviceManager, shows the system
 * chooser, and connects the provisioning service to the chosen device's address. Flow: connectTo
 * or requestPermissions arms a 20-second timeout and starts association. onDeviceFound launches
 * the chooser with request code 12, and handleActivityResult reads the selected device. The
 * timeout is a main-looper message with code 201. onFailure, onDeviceFound, start and detach
 * remove it. If it fires, the listener gets onScanStopped.
 */
package app.association

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.companion.AssociationInfo
import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import app.connector.ConnectorInfo
import java.util.concurrent.Executor
import java.util.regex.Pattern
import logging.LogUtils
import logging.logMessage
import provisioning.ConnectionType2

class CompanionPairingHandler(
    private val activity: Activity,
    private val deviceManager: CompanionDeviceManager,
) : BasePairingHandler(), Handler.Callback {

    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper(), this)
    }

    /**
     * Runs each task at once on the thread that submits it, with no queue.
     */
    private val executor: Executor = Executor {
        it.run()
    }
    /**
     * One callback object serves every associate call made by this handler.
     */
    private val callback: CompanionDeviceManager.Callback by lazy {
        object : CompanionDeviceManager.Callback() {

            override fun onAssociationPending(intentSender: IntentSender) {
                super.onAssociationPending(intentSender)
                logMessage("onAssociationPending")
            }

            override fun onAssociationCreated(associationInfo: AssociationInfo) {
                super.onAssociationCreated(associationInfo)
                logMessage("onAssociationCreated: associationInfo=$associationInfo")
            }

            override fun onFailure(error: CharSequence?) {
                logMessage("BLE connection: onFailure=$error")
                // Cancelling the pending timeout stops a second onScanStopped from being sent
                // after this one.
                mainHandler.removeMessages(201)
                listener?.onScanStopped()
            }

            override fun onDeviceFound(chooserLauncher: IntentSender) {
                logMessage("onDeviceFound")
                mainHandler.removeMessages(201)
                try {
                    // The chooser's result arrives through the activity's result mechanism with
                    // request code 12. Its device extra is what handleActivityResult reads.
                    activity.startIntentSenderForResult(chooserLauncher, 12, null, 0, 0, 0)
                } catch (e: IntentSender.SendIntentException) {
                    LogUtils.logException("PrefixCompanionCallback", "", e)
                    listener?.onScanStopped()
                }
            }
        }
    }

    /**
     * Drops any pending timeout so an earlier scan cannot report onScanStopped later.
     */
    override fun start() {
        mainHandler.removeMessages(201)
    }

    override fun detach(context: Context) {
        mainHandler.removeMessages(201)
    }

    /**
     * Only message 201 is consumed. Any other code returns false and is left unhandled.
     */
    override fun handleMessage(message: Message): Boolean {
        if (message.what == 201) {
            listener?.onScanStopped()
            return true
        }
        return false
    }

    override fun bindDevice(ssid: String, name: String?) {
        connectionManager.connect(activity, ssid)
    }

    override fun isReady(): Boolean = true

    override fun connectTo(prefix: String) {
        // The prefix is quoted so its characters match literally. For example, "A.B" matches
        // "A.B-7" but not "AxB". The name must start with the prefix.
        val deviceFilter = BluetoothDeviceFilter.Builder()
            .setNamePattern(Pattern.compile("${Pattern.quote(prefix)}.*"))
            .build()
        val request = AssociationRequest.Builder()
            .addDeviceFilter(deviceFilter)
            .setSingleDevice(false)
            .build()
        // Each call queues one more delayed message. removeMessages(201) cancels all of them
        // together.
        mainHandler.sendEmptyMessageDelayed(201, 20000)
        deviceManager.associate(request, callback, null)
    }

    override fun handleActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode != Activity.RESULT_OK) {
            return
        }
        // Both a ScanResult and a bare BluetoothDevice lead to a connection by address. A null
        // extra, or any other type, is ignored.
        val value = data?.getParcelableExtra<Parcelable>(CompanionDeviceManager.EXTRA_DEVICE)
        when (value) {
            is ScanResult -> value.device?.let {
                connectionManager.connect(activity, it.address)
            }

            is BluetoothDevice -> {
                value.let {
                    connectionManager.connect(activity, it.address)
                }
            }
        }
    }

    override fun requestPermissions(vararg prefixes: String) {
        // Builds a pattern that matches names containing any of the prefixes anywhere. For
        // example, "AB" and "C.D" give .*(\QAB\E|\QC.D\E).* and no prefixes give .*().*, which
        // matches every name.
        val pattern = buildString {
            append(".*(")
            var first = true
            prefixes.forEach {
                if (first) {
                    first = false
                } else {
                    append('|')
                }
                append(Pattern.quote(it))
            }
            append(").*")
        }
        val deviceFilter = BluetoothDeviceFilter.Builder()
            .setNamePattern(Pattern.compile(pattern))
            .build()
        val request = AssociationRequest.Builder()
            .addDeviceFilter(deviceFilter)
            .setSingleDevice(false)
            .build()
        mainHandler.sendEmptyMessageDelayed(201, 20000)
        // On API 33 and above the executor overload is used. Older versions use the overload that
        // takes a handler, passing null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            deviceManager.associate(request, executor, callback)
        } else {
            deviceManager.associate(request, callback, null)
        }
    }

    override fun getInfo(): ConnectorInfo {
        return ConnectorInfo(ConnectionType2.BLE, true, true, true, false)
    }

    override fun disconnect() {
        connectionManager.disconnect()
    }
}
