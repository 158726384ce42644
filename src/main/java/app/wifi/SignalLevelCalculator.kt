package app.wifi

import android.net.wifi.WifiManager
import android.os.Build

/**
 * Turns an RSSI into a signal level of 1 (weakest) to 4 (strongest) for the network lists.
 */
interface SignalLevelCalculator {

    fun toSignalLevel(wifiManager: WifiManager, rssi: Int): Int

    companion object {
        /**
         * From Android 11 the Wi-Fi manager has its own level range, which the scaled calculator
         * follows; earlier versions use the fixed 10-level scale.
         */
        @JvmStatic
        fun get(): SignalLevelCalculator =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ScaledSignalLevelCalculator() else LegacySignalLevelCalculator()
    }
}
