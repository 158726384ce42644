/*
 * Chooses the provisioning screens for a connection type by passing the work to a BLE factory or a
 * Wi-Fi factory. Each factory is created lazily on first use. getOptions and hasSettings combine
 * results from both factories, so either call creates them both.
 */
package protocol

import android.app.Activity
import androidx.fragment.app.Fragment
import app.provisioning2.DeviceProvisioningFragmentFactory
import app.provisioning.fragment2.WifiConnectFragment
import provisioning.ConnectionType2
import provisioning.scan2.HardwareScanFragment
import app.setup.FragmentFactory
import wifi.WifiProvisioningFragmentFactory

class ProtocolFragmentProvider : FragmentFactory() {

    private val bleProvider: DeviceProvisioningFragmentFactory by lazy {
        DeviceProvisioningFragmentFactory()
    }

    private val wifiProvider: WifiProvisioningFragmentFactory by lazy {
        WifiProvisioningFragmentFactory()
    }

    override fun createFragment(activity: Activity, protocol: ConnectionType2): Fragment {
        // Only WIFI goes to the Wi-Fi factory; any other value goes to the BLE factory, which is
        // always passed BLE.
        return if (protocol == ConnectionType2.WIFI) {
            wifiProvider.createFragment(activity, ConnectionType2.WIFI)
        } else {
            bleProvider.createFragment(activity, ConnectionType2.BLE)
        }
    }

    override fun createDefaultFragment(activity: Activity): Fragment? {
        return WifiConnectFragment()
    }

    override fun getOptions(activity: Activity): Array<String> {
        val bleOptions = bleProvider.getOptions(activity)
        val wifiOptions = wifiProvider.getOptions(activity)

        // Append the Wi-Fi options that the BLE set does not already contain
        if (wifiOptions != null && wifiOptions.isNotEmpty()) {
            // The result keeps the BLE order and adds Wi-Fi options after it, e.g. BLE [a, b] and
            // Wi-Fi [b, c] give [a, b, c].
            var result = bleOptions
            for (option in wifiOptions) {
                if (!bleOptions.contains(option)) {
                    result = result + option
                }
            }
            return result
        }
        // A null or empty Wi-Fi list leaves the BLE options as they are.
        return bleOptions
    }

    override fun createSettingsFragment(activity: Activity): Fragment {
        return HardwareScanFragment()
    }

    override fun hasSettings(activity: Activity): Boolean {
        // Settings are offered only when both factories report having them.
        return bleProvider.hasSettings(activity) && wifiProvider.hasSettings(activity)
    }
}
