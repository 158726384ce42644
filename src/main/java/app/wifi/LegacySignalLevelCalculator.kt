/*
 * Turns an RSSI into a level from 1 to 4. WifiManager.calculateSignalLevel with ten levels yields
 * 0 to 9, so a result of 8 or 9 gives 4 and 0 to 2 gives 1.
 */
package app.wifi

import android.net.wifi.WifiManager

class LegacySignalLevelCalculator : SignalLevelCalculator {
    override fun toSignalLevel(wifiManager: WifiManager, rssi: Int): Int {
        val rssiSignalLevel = WifiManager.calculateSignalLevel(rssi, MAX_LEVEL_10)

        // Map the 10-level scale onto levels 1..4
        return when {
            rssiSignalLevel >= 8 -> 4
            rssiSignalLevel >= 6 -> 3
            rssiSignalLevel >= 3 -> 2
            else -> 1
        }
    }

    companion object {
        private const val MAX_LEVEL_10 = 10
    }
}
