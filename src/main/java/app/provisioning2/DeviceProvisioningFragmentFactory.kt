/*
 * Decides, by Android version, which runtime permissions device provisioning needs, reports
 * whether they are all granted, and picks the fragments to show. getOptions and hasSettings check
 * the same permission set per version, so getOptions is empty exactly when hasSettings is true.
 * createFragment always opens a Wi-Fi scan, and it passes 5 GHz support only when the activity is
 * a DeviceProvisioningActivity. createSettingsFragment opens a hardware scan.
 */
package app.provisioning2

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.provisioning.scan.HardwareScanFragment
import app.provisioning.scan.WifiScanFragment
import app.setup.FragmentFactory
import cc.zenbefen.provisioning.activity.DeviceProvisioningActivity
import provisioning.ConnectionType2

class DeviceProvisioningFragmentFactory : FragmentFactory() {
    override fun getOptions(activity: Activity): Array<String> {
        // Only permissions not yet granted are added. Example: on API 31 with BLUETOOTH_SCAN
        // granted and BLUETOOTH_CONNECT denied, the result holds just BLUETOOTH_CONNECT.
        var options = emptyArray<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (
                ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED
            ) {
                options = options + Manifest.permission.BLUETOOTH_SCAN
            }
            if (
                ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED
            ) {
                options = options + Manifest.permission.BLUETOOTH_CONNECT
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and 30 only fine location is checked; below 29 only coarse location is
            // checked.
            if (
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                options = options + Manifest.permission.ACCESS_FINE_LOCATION
            }
        } else {
            if (
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                options = options + Manifest.permission.ACCESS_COARSE_LOCATION
            }
        }
        return options
    }

    override fun hasSettings(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Both Bluetooth permissions must be granted; having only one of them returns false.
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) ==
                    PackageManager.PERMISSION_GRANTED
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * protocol is not read; the choice depends only on the activity type.
     */
    override fun createFragment(
        activity: Activity,
        protocol: ConnectionType2
    ): Fragment {
        return if (activity is DeviceProvisioningActivity) {
            // A null boardInfo2 counts as no 5 GHz support.
            val boardInfo2 = activity.boardInfo2
            WifiScanFragment.newInstance(boardInfo2?.isCompatWiFi5GHzSupported ?: false)
        } else {
            WifiScanFragment.newInstance()
        }
    }

    override fun createSettingsFragment(activity: Activity): Fragment {
        // Returns a new HardwareScanFragment on each call, whatever the activity.
        return HardwareScanFragment()
    }
}
