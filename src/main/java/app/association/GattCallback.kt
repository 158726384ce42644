/*
 * Turns GATT events for one provisioning connection into Handler messages on the manager's
 * handler. Connection, MTU and discovery results post what=1 messages whose arg1 is a step code,
 * and device notifications are parsed as JSON and posted as what=2 with the JsonObject as obj.
 * After connecting, it raises the connection priority and requests an MTU of 255. Both the MTU
 * result and a rejected MTU request post arg1=7. Service discovery stores the command and OTA
 * characteristics on the manager and enables notifications on a third characteristic.
 */
package app.association

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import logging.logException
import logging.logFormatted
import logging.logMessage
import java.util.UUID

/**
 * With a null manager, no message is posted and discovery stores nothing, though connecting still
 * sends the priority and MTU requests.
 */
internal class GattCallback(
    private val manager: BleProvisioningService?
) : BluetoothGattCallback() {

    /**
     * Malformed JSON is logged and dropped, and valid JSON that is not an object, such as an array
     * or primitive, is dropped without logging; only objects reach the handler.
     */
    private fun dispatchJson(jsonValue: String) {
        logMessage("onCharacteristicChanged: value=$jsonValue")

        val json: JsonElement = try {
            JsonParser.parseString(jsonValue)
        } catch (e: JsonParseException) {
            logException("BLE", "onCharacteristicChanged", e)
            return
        }

        logMessage("onCharacteristicChanged: json=$json")

        if (json.isJsonObject) {
            val jsonObject = json.asJsonObject
            val handler = manager?.handler
            if (handler != null) {
                // what=2 carries the parsed JsonObject as obj, unlike the step messages, which use
                // arg1.
                val msg = handler.obtainMessage(
                    2,
                    jsonObject
                )
                if (msg != null) {
                    msg.sendToTarget()
                }
            }
        }
    }

    override fun onConnectionStateChange(
        gatt: BluetoothGatt,
        status: Int,
        newState: Int
    ) {
        logFormatted("onConnectionStateChange: status={} newState={}",
            status,
            newState
        )

        // Other states, such as connecting and disconnecting, post nothing.
        when (newState) {
            BluetoothProfile.STATE_DISCONNECTED -> {
                val handler = manager?.handler
                if (handler != null) {
                    // Every step message uses what=1 with the step code in arg1 and -1 in arg2; 4
                    // follows a disconnect.
                    val msg = handler.obtainMessage(1, 4, -1)
                    if (msg != null) msg.sendToTarget()
                }
            }

            BluetoothProfile.STATE_CONNECTED -> {
                val handler = manager?.handler
                if (handler != null) {
                    val msg = handler.obtainMessage(1, 3, -1)
                    if (msg != null) msg.sendToTarget()
                }

                // The result of the priority request is not checked.
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)

                // An accepted request posts arg1=7 later from onMtuChanged; a request rejected at
                // once posts the same code here, so the flow does not wait for a callback that
                // will not arrive.
                if (!gatt.requestMtu(255)) {
                    // The MTU request could not be sent; continue as after an MTU change
                    val handler = manager?.handler
                    if (handler != null) {
                        val msg = handler.obtainMessage(1, 7, -1)
                        if (msg != null) msg.sendToTarget()
                    }
                }
            }
        }
    }

    @Suppress("MissingPermission")
    override fun onServicesDiscovered(
        gatt: BluetoothGatt,
        status: Int
    ) {
        super.onServicesDiscovered(gatt, status)

        logFormatted("onServicesDiscovered: status={}", status)

        // A failed discovery posts no message at all.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return
        }

        // Discovery takes effect only while commandCharacteristic is null, so a repeat discovery
        // on the same manager is ignored; if the command characteristic was not found, it stays
        // null and a later discovery runs again.
        if (manager == null || manager.commandCharacteristic != null) {
            return
        }

        val service = gatt.getService(UUID.fromString("95e30001-5737-45a9-a092-a88e2e5dd659"))
        val dataUuid = UUID.fromString("95e30003-5737-45a9-a092-a88e2e5dd659")
        val configUuid = UUID.fromString("95e30002-5737-45a9-a092-a88e2e5dd659")

        // The 0003 characteristic receives notifications, while the 0002 one becomes the command
        // characteristic used for writes.
        val descriptorHost = service?.getCharacteristic(dataUuid)
        val notifyChar = service?.getCharacteristic(configUuid)
        manager.commandCharacteristic = notifyChar

        // The OTA characteristic is stored whether or not the other two exist, and is null if the
        // service or characteristic is absent.
        manager.otaCharacteristic = service?.getCharacteristic(UUID.fromString("95e30004-5737-45a9-a092-a88e2e5dd659"))?.also {
            it.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        }

        // Both characteristics are required; if either is missing, arg1=10 is posted instead of 6.
        if (descriptorHost != null && notifyChar != null) {
            // This only enables local delivery; the device starts sending after the descriptor
            // below is written with ENABLE_NOTIFICATION_VALUE.
            gatt.setCharacteristicNotification(descriptorHost, true)

            val configUuidDescriptor = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
            // If the descriptor is absent, nothing is written but arg1=6 is still posted.
            descriptorHost.getDescriptor(configUuidDescriptor)?.also {
                // From API 33 the value is passed to writeDescriptor; older versions set it on the
                // descriptor first. The write results are not checked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    @Suppress("MissingPermission")
                    gatt.writeDescriptor(it, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                } else {
                    @Suppress("DEPRECATION")
                    it.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    @Suppress("MissingPermission")
                    gatt.writeDescriptor(it)
                }
            }

            notifyChar.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE

            val handler = manager?.handler
            if (handler != null) {
                // arg1=6 is posted as soon as the descriptor write is queued, since no
                // descriptor-write callback is handled here.
                val msg = handler.obtainMessage(1, 6, -1)
                if (msg != null) msg.sendToTarget()
            }
        } else {
            val handler = manager?.handler
            if (handler != null) {
                val msg = handler.obtainMessage(1, 10, -1)
                if (msg != null) msg.sendToTarget()
            }
        }
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        logFormatted("onMtuChanged: mtu={}", mtu)
        val handler = manager?.handler
        if (handler != null) {
            // arg1=7 is posted whatever the status, so a failed negotiation continues the same
            // way; the MTU is only logged.
            val msg = handler.obtainMessage(1, 7, -1)
            if (msg != null) msg.sendToTarget()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        // Older platform versions deliver the notified bytes through characteristic.value rather
        // than as a parameter.
        @Suppress("DEPRECATION", "ktlint:standard:property-naming")
        val b = characteristic.value
        dispatchJson(String(b, Charsets.UTF_8))
    }


    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        // Both overloads decode the bytes as UTF-8 before parsing.
        dispatchJson(String(value, Charsets.UTF_8))
    }

    @Deprecated("Deprecated in Java")
    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        // Reads are only logged; nothing is forwarded to the handler.
        @Suppress("DEPRECATION")
        val myMessageString = characteristic.value
        logFormatted("onCharacteristicRead: value={} status={}", myMessageString, status)
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
        status: Int
    ) {
        logFormatted("onCharacteristicRead2: value={} status={}", value, status)
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
    }
}
