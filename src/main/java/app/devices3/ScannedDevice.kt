/*
 * Models a device found during scanning, either Wi-Fi or BLE. Each exposes a display name and the
 * ConnectParams needed to connect to it. Wi-Fi entries are built from a ScanResult and BLE entries
 * from a BluetoothDevice. Equality compares both stored fields, so the same device seen in
 * repeated scans compares equal.
 */
package app.devices3

import android.bluetooth.BluetoothDevice
import android.net.wifi.ScanResult
import android.os.Build
import net.zennora.WifiSsidUtils
import provisioning.ConnectParams

sealed class ScannedDevice(open val name: String) {
    abstract val action: ConnectParams

    class WifiDevice(private val ssid: String, private val bssid: String) : ScannedDevice(ssid) {
        /**
         * Removes every double quote from SSID and BSSID, so the quoted SSID "Home" and the bare
         * Home give equal devices.
         */
        constructor(scanResult: ScanResult) : this(
            WifiSsidUtils.getSsid(scanResult).replace("\"", ""),
            scanResult.BSSID.replace("\"", ""),
        )

        override val action: ConnectParams
            get() = ConnectParams.WiFiParams(ssid, bssid)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WifiDevice) return false
            // Both SSID and BSSID must match, so two access points that share an SSID stay
            // distinct.
            if (ssid != other.ssid) return false
            if (bssid != other.bssid) return false
            return true
        }

        override fun hashCode(): Int {
            var result = ssid.hashCode()
            result = 31 * result + bssid.hashCode()
            return result
        }

        override fun toString(): String {
            return "WiFiDevice(ssid=$ssid, bssid=$bssid)"
        }
    }

    class BleDevice(private val title: String, private val address: String) : ScannedDevice(title) {
        // Prefers the user-set alias (API 30+), then the device name, then the MAC address
        constructor(device: BluetoothDevice) : this(
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) device.alias ?: device.name else device.name)
                ?: device.address,
            device.address,
        )

        /**
         * Returns title, the same value passed to the base constructor.
         */
        override val name: String
            get() = title

        override val action: ConnectParams
            get() = ConnectParams.BleParams(address)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Compares title as well as address, so the same address seen under a different alias
            // or name counts as a different device.
            if (other !is BleDevice) return false
            if (title != other.title) return false
            if (address != other.address) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + address.hashCode()
            return result
        }

        override fun toString(): String {
            return "BLEDevice(title=$title, address=$address)"
        }
    }
}
