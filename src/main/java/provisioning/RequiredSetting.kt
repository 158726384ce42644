/*
 * Lists the device switches that provisioning may depend on and reads the current state of each
 * one from its system service, giving false whenever that state cannot be read.
 */
package provisioning

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager

enum class RequiredSetting {

    WIFI, BLE, LOCATION;

    fun isEnabled(
        context: Context
    ) = when (this) {
        // Read through the application context; a null manager gives false.
        WIFI ->
            (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.isWifiEnabled
                ?: false
        // Bluetooth counts as on while it is still turning on; a missing manager or adapter gives
        // false.
        BLE ->
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.let { adapter ->
                adapter.state == BluetoothAdapter.STATE_ON
                        || adapter.state == BluetoothAdapter.STATE_TURNING_ON
            } ?: false
        // Location counts as on when any provider other than the passive one is enabled. A missing manager or provider list
        // gives false.
        LOCATION ->
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.let { manager ->
                manager.allProviders?.any { provider ->
                    provider != LocationManager.PASSIVE_PROVIDER && manager.isProviderEnabled(provider)
                }
            } ?: false
    }

}
