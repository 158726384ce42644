/*
 * Provisions and updates the firmware of a board over a BLE GATT link by exchanging small JSON
 * commands keyed by "t". Outgoing commands are written as UTF-8 JSON to commandCharacteristic, and
 * replies reach onReceived as JsonObject messages on the main-thread handler. onReceived updates
 * cached state and calls the listener interfaces. Board info is gathered in two rounds: an info
 * reply, then the interface list. For OTA, ota_start is sent first; each ok reply then sends the
 * next block of chunks on otaCharacteristic plus an ota_block_apply with its CRC, and failed
 * blocks are retried with a growing delay.
 */
package app.association

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.content.res.AssetManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.connector.ConnectionGson
import app.json.JsonObjectBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogUtils
import logging.logFormatted
import logging.logMessage
import logging.logTag
import ota.OtaInfo
import ota.OtaStart
import org.slf4j.Logger
import provisioning.BoardInfo
import provisioning.DeviceTarget
import provisioning.IpConfig
import provisioning.NetworkInterface2
import provisioning.ServerConfig
import provisioning.WiFiPoint
import app.util.HashUtils
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.zip.CRC32
import kotlin.coroutines.CoroutineContext
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlin.math.min

class BleProvisioningService : CoroutineScope {

    companion object {
        private val logger: Logger = LogUtils.getLoggerProvider().getLogger("BleProvisioningService")

        /**
         * Resets the shared CRC32 before each use, so one instance can serve every block. The
         * value is printed as 8 zero-padded lowercase hex digits; for example, 0x1a2b becomes
         * "00001a2b".
         */
        private fun crcHex(crc: CRC32, bytes: ByteArray): String {
            crc.reset()
            crc.update(bytes)
            return String.format(Locale.ENGLISH, "%08x", crc.value)
        }
    }

    interface ConnectionListener {
        fun onStateChanged(state: Int)
        fun onConnected(device: DeviceTarget.BleDevice)
    }

    interface BoardInfoListener {
        fun onBoardInfo(boardInfo: BoardInfo)
    }

    interface ConfigListener {
        fun onConfigurationResult(success: Boolean, error: String? = null)
    }

    interface OtaListener {
        fun onOtaFailed()
        fun onOtaCancelled()
        fun onOtaInfo(info: OtaInfo?)
        fun onOtaStarted()
        fun onOtaComplete()
    }

    interface ScanListener {
        fun onScanEnd(wifiPoints: Array<WiFiPoint>)
    }

    /**
     * SupervisorJob keeps one failing child coroutine, such as an OTA block write, from cancelling
     * the scope's other coroutines.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    /**
     * Messages with what=1 apply arg1 as the new state, and what=2 deliver an incoming JsonObject.
     * Both run on the main looper, so state changes and replies are handled in the order they are
     * posted.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback {
            when (it.what) {
                1 -> updateState(it.arg1)
                2 -> onReceived(it.obj as JsonObject)
            }
            return@Callback true
        })
    }

    private val gson: Gson = ConnectionGson.createGson()
    private val crc32 by lazy { CRC32() }

    private var device: BluetoothDevice? = null
    private var gatt: BluetoothGatt? = null
    private var gattCallback: GattCallback? = null

    /**
     * The numeric state is applied through updateState. Only values 7, 4 and 3 trigger extra work
     * in handleStateChanged, and every value is passed on to the listener.
     */
    var state: Int = 0
        private set
    var connectionListener: ConnectionListener? = null
    var boardInfoListener: BoardInfoListener? = null
    var configListener: ConfigListener? = null
    var otaListener: OtaListener? = null
    var scanListener: ScanListener? = null

    private var connected = false
    private var lastMac: String? = null
    private var otaBytes: ByteArray? = null
    var commandCharacteristic: BluetoothGattCharacteristic? = null
    var otaCharacteristic: BluetoothGattCharacteristic? = null
    private var boardInfo: BoardInfo? = null
    private var remoteSha256: String? = null
    private var scanResults: Array<WiFiPoint>? = null
    private var boardConnections: Array<NetworkInterface2>? = null
    /**
     * Next byte offset to send. It is moved to the end of each block once all the block's chunks
     * are written.
     */
    private var otaOffset = 0
    /**
     * Start offset of the block most recently sent, which is the block resent on ota_block_fail.
     */
    private var lastOtaOffset = 0
    /**
     * Offset of the block that last failed. It lets a repeated failure of the same block be told
     * apart from a first failure.
     */
    private var failedOffset = 0
    private var sameBlockRetries = 0
    private var consecutiveFailures = 0
    /**
     * maxChunk and maxBlock come from ota_info. They stay 0 until then, and writeOtaBlock refuses
     * to send while either is 0.
     */
    private var maxChunk = 0
    private var maxBlock = 0
    /**
     * Pause in milliseconds after each chunk write. It doubles on CRC failures, up to 32.
     */
    private var chunkWriteDelay: Long = 1

    private fun sendConnect(): Boolean {
        return writeString(JsonObjectBuilder().addString("t", "connect").build().toString())
    }

    private fun onReceived(json: JsonObject) {
        logMessage("onReceived: $json")
        // Messages without a primitive "t" are ignored.
        val type = json["t"]?.takeIf { it.isJsonPrimitive }?.asString ?: return
        when (type) {
            "info" -> {
                boardInfo = gson.fromJson(json, BoardInfo::class.java)
                // Board info is not reported yet; the interface list is requested first, and the
                // listener fires only at ifs_end.
                requestIfs()
            }

            "scan_start" -> {
                // Create new scan results
                scanResults = emptyArray()
            }

            "scan" -> {
                val wiFiPoint = try {
                    gson.fromJson(json, WiFiPoint::class.java)
                } catch (t: Throwable) {
                    LogUtils.logException("BLE", "Failed to parse WiFiPoint", t)
                    return
                }
                // If scan_start has not arrived, scanResults is null and the point is dropped.
                scanResults = scanResults?.plus(wiFiPoint)
            }

            "scan_end" -> {
                scanListener?.onScanEnd(scanResults ?: emptyArray())
            }

            "ifs_start" -> boardConnections = emptyArray()

            "if" -> {
                val boardConnection = try {
                    gson.fromJson(json, NetworkInterface2::class.java)
                } catch (t: Throwable) {
                    LogUtils.logException("BLE", "Failed to parse BoardConnection", t)
                    return
                }
                // As with scan points, an interface is dropped unless ifs_start has reset the list
                // first.
                boardConnections = boardConnections?.plus(boardConnection)
            }

            "ifs_end" -> {
                // Set all available connections to the cached board info
                boardInfo?.connections = ArrayList(boardConnections.orEmpty().toList())
                // If no info reply has been parsed since connect, boardInfo is null and no
                // callback fires.
                boardInfo?.let { boardInfoListener?.onBoardInfo(it) }
            }

            "connecting" -> {
                configListener?.onConfigurationResult(true)
            }

            "set_ok" -> sendConnect()

            "set_fail" -> configListener?.onConfigurationResult(false, null)

            "connect_fail" -> {
                val reason = json["reason"]?.asString
                configListener?.onConfigurationResult(false, reason)
            }

            "ota_info" -> {
                remoteSha256 = json["sha256"]?.asString
                // The offset reported by the board is where a resumed upload would continue.
                // Setting lastOtaOffset to it as well lets startOtaUpdate check the local prefix
                // hash against remoteSha256.
                otaOffset = json["offset"]?.asInt ?: 0
                lastOtaOffset = otaOffset
                maxChunk = json["max_chunk"]?.asInt ?: 0
                maxBlock = json["max_block"]?.asInt ?: 0
                otaListener?.onOtaInfo(
                    OtaInfo(maxChunk, maxBlock, remoteSha256, otaOffset)
                )
            }

            "ota_start_fail" -> otaListener?.onOtaFailed()

            "ota_start_ok" -> {
                otaListener?.onOtaStarted()
                writeNextOtaBlock()
            }

            "ota_block_ok" -> writeNextOtaBlock()

            "ota_block_fail" -> {
                // Will write the same chunk one more time
                if (failedOffset == lastOtaOffset) {
                    // Allows up to 6 resends of the same block before giving up. With a "crc"
                    // message each time, the delay goes 1→2→4→8→16→32 ms. Because failedOffset
                    // starts at 0, a failure of the block at offset 0 enters this branch on its
                    // first occurrence.
                    if (sameBlockRetries < 6) {
                        sameBlockRetries++
                        // Reduce OTA speed because of a crc error
                        if (json["msg"]?.asString?.contains("crc", true) == true) {
                            chunkWriteDelay = min(chunkWriteDelay * 2, 32L)
                            logFormatted("Change ota chunk write delay to {}", chunkWriteDelay)
                        }
                        writeSameOtaBlock()
                    } else {
                        // Clearing otaBytes makes any later block write return immediately.
                        failedOffset = 0
                        sameBlockRetries = 0
                        otaListener?.onOtaFailed()
                        otaBytes = null
                    }
                } else {
                    // First failure for this block
                    failedOffset = lastOtaOffset
                    sameBlockRetries = 0
                    // consecutiveFailures counts first failures across different blocks. Only
                    // every 10th such failure with a "crc" message doubles the delay.
                    consecutiveFailures++
                    // Reduce OTA speed because of a crc error
                    if (json["msg"]?.asString?.contains("crc", true) == true && consecutiveFailures >= 10) {
                        chunkWriteDelay = min(chunkWriteDelay * 2, 32L)
                        consecutiveFailures = 0
                        logFormatted("Change ota chunk write delay to {}", chunkWriteDelay)
                    }
                    writeSameOtaBlock()
                }
            }

            "ota_cancel_ok" -> {
                otaListener?.onOtaCancelled()
                otaBytes = null
            }

            "ota_fail" -> {
                otaListener?.onOtaFailed()
                otaBytes = null
            }

            "ota_ok" -> {
                otaListener?.onOtaComplete()
                otaBytes = null
            }

            "error" -> otaListener?.onOtaInfo(null)

            "reset_ok" -> {
            }
        }
    }

    private fun updateState(newState: Int) {
        state = newState
        handleStateChanged(newState)
    }

    private fun handleStateChanged(newState: Int) {
        @Suppress("DEPRECATION")
        logFormatted("onStateChanged: state={}", newState)

        when (newState) {
            // Service discovery starts only on state 7.
            7 -> gatt?.discoverServices()
            4 -> {
                // Clearing the command characteristic makes every command write return false until
                // it is set again.
                commandCharacteristic = null
                connected = false
            }
        }
        connectionListener?.onStateChanged(newState)
        @Suppress("DEPRECATION")
        if (newState == 3) {
            logMessage("onStateChanged: onConnected")
            val device = gatt?.device
            connectionListener?.onConnected(
                DeviceTarget.BleDevice(
                    device?.address,
                    device?.name
                )
            )
            connected = true
        }
    }

    fun sendOtaStart(start: OtaStart): Boolean {
        return writeString(
            JsonObjectBuilder()
                .addString("t", "ota_start")
                .addString("name", start.filename)
                .addString("sha256", start.sha)
                .addNumber("size", start.size)
                .addNumber("offset", start.offset)
                .build()
                .toString()
        )
    }

    @Suppress("DEPRECATION", "deprecation")
    private fun writeCharacteristic(
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ): Boolean {
        // On API 33+ the write uses the no-response write type and succeeds only if the stack
        // returns SUCCESS. Older versions set the value on the characteristic and use its own
        // write type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt?.writeCharacteristic(
                characteristic,
                value,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            ) == BluetoothStatusCodes.SUCCESS
        } else {
            characteristic.value = value
            return gatt?.writeCharacteristic(characteristic) ?: false
        }
    }

    fun finishOta(): Boolean {
        return writeString(
            JsonObjectBuilder()
                .addString("t", "ota_finish")
                .build()
                .toString()
        )
    }

    private fun writeString(value: String, loggable: Boolean = true): Boolean {
        // Passing loggable = false keeps the payload out of the log.
        logMessage(if (loggable) "write: $value" else "write: <redacted>")
        return writeBytes(value.toByteArray(StandardCharsets.UTF_8))
    }

    private fun writeBytes(value: ByteArray): Boolean {
        // Returns false without writing when the command characteristic is not available.
        return commandCharacteristic?.let {
            writeCharacteristic(it, value)
        } ?: false
    }

    private fun writeNextOtaBlock() {
        logFormatted("writeNextOtaBlock: otaOffset={}", otaOffset)
        writeOtaBlock(otaOffset)
    }

    private fun writeOtaBlock(offset: Int) {
        // An offset equal to the image size means every byte has been sent, so the transfer is
        // finished instead of writing another block.
        if (offset == otaBytes?.size) {
            finishOta()
        } else {
            launch(Dispatchers.Default) {
                val bytes = otaBytes ?: return@launch
                // Bad parameters abort the upload and report failure. Clearing otaBytes stops any
                // further block writes.
                if (maxChunk <= 0 || maxBlock <= 0 || offset < 0 || offset > bytes.size) {
                    logFormatted("writeOtaBlock: invalid block parameters, offset={}", offset)
                    otaBytes = null
                    launch(Dispatchers.IO) {
                        otaListener?.onOtaFailed()
                    }
                    return@launch
                }
                // blockSize is computed as a Long so that offset + blockSize cannot overflow Int.
                // For example, with maxChunk 100, maxBlock 4, size 950 and offset 800, blockSize
                // is 400 and 1200 is not below 950. That leaves len 150, which gives 2 chunks.
                val blockSize = maxBlock.toLong() * maxChunk
                val count = if (offset + blockSize < bytes.size) {
                    maxBlock
                } else {
                    val len = bytes.size - offset
                    if (len % maxChunk == 0) {
                        len / maxChunk
                    } else {
                        len / maxChunk + 1
                    }
                }

                var sourceBlock = ByteArray(0)
                repeat(count) { index ->
                    otaCharacteristic?.let { characteristic ->
                        val source = bytes.copyOfRange(
                            maxChunk * index + offset,
                            min(offset + (index + 1) * maxChunk, bytes.size)
                        )
                        // sourceBlock only accumulates the written chunks; the CRC below is
                        // computed from the byte range itself.
                        sourceBlock += source
                        writeCharacteristic(
                            characteristic,
                            source,
                        )
                    }
                    // The delay runs after every chunk, even when otaCharacteristic is null and
                    // nothing was written.
                    delay(chunkWriteDelay)
                }
                // In the example above, endIndex is min(1200, 950) = 950. The next ota_block_ok
                // then reaches offset == size and sends ota_finish.
                val endIndex = min(offset + blockSize, bytes.size.toLong()).toInt()
                lastOtaOffset = offset
                otaOffset = endIndex
                val crc = crcHex(crc32, bytes.copyOfRange(offset, endIndex))
                val writeBlockApply = JsonObjectBuilder()
                    .addString("t", "ota_block_apply")
                    .addNumber("offset", offset)
                    .addString("crc", crc)
                    .build()
                    .toString()

                // The apply command goes out only after all chunks of the block, so the board
                // checks the CRC of the full range from offset to endIndex.
                launch(Dispatchers.IO) {
                    writeString(writeBlockApply)
                }
            }
        }
    }

    private fun writeSameOtaBlock() {
        logFormatted("writeSameOtaBlock: lastOtaOffset={}", lastOtaOffset)
        writeOtaBlock(lastOtaOffset)
    }

    fun requestIfs(): Boolean {
        return writeString(JsonObjectBuilder().addString("t", "ifs").build().toString())
    }

    fun requestBoardInfo(): Boolean {
        logTag("requestBoardInfo")
        return writeString(JsonObjectBuilder().addString("t", "info").build().toString())
    }

    fun requestOtaInfo(): Boolean {
        // Without an OTA characteristic, the listener is told there is no info and no command is
        // sent.
        if (otaCharacteristic == null) {
            // Fallback
            otaListener?.onOtaInfo(null)
            return false
        }
        return writeString(JsonObjectBuilder().addString("t", "ota_get_info").build().toString())
    }

    fun scanWifi(): Boolean {
        return writeString(
            JsonObjectBuilder()
                .addString("t", "scan")
                .addString("if", "wifi")
                .build()
                .toString()
        )
    }

    fun sendConfig(serverConfig: ServerConfig, ipConfig: IpConfig?): Boolean {
        val configCmd = JsonObjectBuilder()
            .addString("t", "set")
            .addString("if", serverConfig.selectedNetwork)
            .addString("zenbefen", serverConfig.token)
            .addString("host", serverConfig.host)
            .apply {
                if (serverConfig.selectedNetwork == "wifi") {
                    addString("ssid", serverConfig.ssid)
                    addString("pass", serverConfig.password)
                }
            }
        // The command carries the auth token and the Wi-Fi password
        var result = writeString(configCmd.build().toString(), loggable = false)
        // Static addressing is sent as a second set command, only when DHCP is off. dns2 is added
        // only if it is non-empty.
        if (ipConfig != null && !ipConfig.dhcp) {
            val ipConfigCmd = JsonObjectBuilder()
                .addString("t", "set")
                .addString("ip", ipConfig.ipAddress)
                .addString("mask", ipConfig.mask)
                .addString("gw", ipConfig.gateway)
                .addString("dns", ipConfig.dns)
            if (!ipConfig.dns2.isNullOrEmpty()) {
                ipConfigCmd.addString("dns2", ipConfig.dns2)
            }
            // The method returns true only if both writes succeed.
            result = result and writeString(ipConfigCmd.build().toString())
        }

        return result
    }

    @OptIn(ExperimentalEncodingApi::class)
    fun startOtaUpdate(assetManager: AssetManager, fileName: String) {
        launch(Dispatchers.Main) {
            // The asset is read on the main dispatcher. A read failure leaves otaBytes null, which
            // is reported as failure below.
            otaBytes = try {
                assetManager.open(fileName).use { it.readBytes() }
            } catch (t: IOException) {
                LogUtils.logException("BleProvisioningService", "startOtaUpdate", t)
                null
            }
            launch(Dispatchers.Default) {
                val bytes = otaBytes
                if (bytes == null) {
                    launch(Dispatchers.IO) {
                        otaListener?.onOtaFailed()
                    }
                } else {
                    // Resumption needs a prior ota_info with a non-zero offset. It happens only if
                    // the Base64 SHA-256 of the first otaOffset local bytes equals the hash the
                    // board reported.
                    if (lastOtaOffset > 0 && otaOffset in 0..bytes.size) {
                        val localSha256 = Base64.encode(HashUtils.makeSHA256(bytes.copyOfRange(0, otaOffset)))
                        if (localSha256 == remoteSha256) {
                            val sha256 = Base64.encode(HashUtils.makeSHA256(bytes))
                            launch(Dispatchers.IO) {
                                // Sends ota_start at the offset the board reported. Blocks then
                                // continue from there on ota_start_ok.
                                otaOffset = lastOtaOffset
                                sendOtaStart(OtaStart(fileName, sha256, otaBytes?.size ?: 0, otaOffset))
                            }
                            return@launch
                        }
                    }
                    val sha256 = Base64.encode(HashUtils.makeSHA256(bytes))
                    launch(Dispatchers.IO) {
                        // On a fresh start or a hash mismatch, both offsets are reset so the whole
                        // image is sent from byte 0.
                        otaOffset = 0
                        lastOtaOffset = 0
                        sendOtaStart(OtaStart(fileName, sha256, otaBytes?.size ?: 0, 0))
                    }
                }
            }
        }
    }

    /**
     * Here we connect to a BLE device
     * @param mac The MAC address of the device
     */
    fun connect(context: Context, mac: String) {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter ?: run {
            // Without a Bluetooth adapter, state 11 is set and no connection is attempted.
            updateState(11)
            return
        }
        updateState(2)
        // Cached board data is cleared so replies from the new session start from empty.
        boardInfo = null
        boardConnections = null
        scanResults = null
        // For the same MAC with an existing gatt, the old connection object is reused instead of
        // creating a new one.
        if (lastMac == mac && gatt != null) {
            // Reconnect
            gatt!!.connect()
            logMessage("reconnect")
            return
        }
        gatt?.disconnect()
        try {
            // The previous gatt is closed before a new one replaces it. An NPE from close is
            // logged rather than aborting the connect.
            gatt?.close()
        } catch (t: NullPointerException) {
            LogUtils.logException("BleProvisioningService", "release", t)
        }
        device = bluetoothAdapter.getRemoteDevice(mac)
        gattCallback = GattCallback(this)
        // autoConnect is false, so a direct connection is attempted. Callbacks go to a new
        // GattCallback bound to this service.
        gatt = device?.connectGatt(context, false, gattCallback!!)
        lastMac = mac
        logMessage("connectGatt")
    }

    fun disconnect() {
        logMessage("disconnect")
        // The gatt is disconnected but not closed, so connect() with the same MAC can reuse it.
        gatt?.disconnect()
        updateState(0)
        otaBytes = null
        connected = false
    }
}
