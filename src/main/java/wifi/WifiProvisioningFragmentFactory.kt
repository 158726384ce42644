package wifi

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.provisioning.fragment2.HardwareScanFragment
import app.provisioning.fragment2.WifiScanFragment
import app.setup.FragmentFactory
import cc.zenbefen.provisioning.activity.DeviceProvisioningActivity
import provisioning.ConnectionType2

/**
 * The Wi-Fi counterpart of the BLE DeviceProvisioningFragmentFactory: the board is reached over its
 * access point, so scanning needs the location permission, and the network list is read from the
 * board over HTTP.
 */
class WifiProvisioningFragmentFactory : FragmentFactory() {

    private fun requiredPermission(): String =
        // From Android 10 (Q) Wi-Fi scan results need fine location; before that coarse is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Manifest.permission.ACCESS_FINE_LOCATION
        } else {
            Manifest.permission.ACCESS_COARSE_LOCATION
        }

    override fun getOptions(activity: Activity): Array<String> {
        // Only the permission not yet granted; an empty array means nothing to request.
        val permission = requiredPermission()
        return if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            arrayOf(permission)
        } else {
            emptyArray()
        }
    }

    override fun hasSettings(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, requiredPermission()) == PackageManager.PERMISSION_GRANTED

    override fun createFragment(activity: Activity, boardInfo: ConnectionType2): Fragment {
        // The board's network list is read from the board itself, at the address the connector
        // reaches it on; outside the provisioning activity that is the board's default AP address.
        return if (activity is DeviceProvisioningActivity) {
            WifiScanFragment.newInstance(
                activity.connector.address,
                activity.boardInfo2?.isCompatWiFi5GHzSupported ?: false
            )
        } else {
            WifiScanFragment.newInstance(DEFAULT_HARDWARE_IP, false)
        }
    }

    override fun createSettingsFragment(activity: Activity): Fragment {
        return HardwareScanFragment()
    }

    private companion object {
        // The address a board's access point gives itself (ProvisioningService.getGatewayIp).
        const val DEFAULT_HARDWARE_IP = "192.168.4.1"
    }
}
