/*
 * Turns an RSSI into a level from 1 to 4 using the WifiManager instance's own level count. It uses
 * fixed tables when the maximum is 10 or 5 and scales proportionally for any other maximum.
 */
package app.wifi

import android.net.wifi.WifiManager
import kotlin.math.min

class ScaledSignalLevelCalculator : SignalLevelCalculator {
    override fun toSignalLevel(wifiManager: WifiManager, rssi: Int): Int {
        val rssiSignalLevel = wifiManager.calculateSignalLevel(rssi)
        val maxSignalLevel = wifiManager.maxSignalLevel

        if (maxSignalLevel == MAX_LEVEL_10) {
            return when {
                rssiSignalLevel >= 8 -> 4
                rssiSignalLevel >= 6 -> 3
                rssiSignalLevel >= 3 -> 2
                else -> 1
            }
        }

        // With a maximum of 5 the raw level runs from 0 to 5: 5 gives 4, 3 or 4 give 3, 1 or 2
        // give 2, and 0 gives 1.
        if (wifiManager.maxSignalLevel == MAX_LEVEL_5) {
            return when {
                rssiSignalLevel >= 5 -> 4
                rssiSignalLevel >= 3 -> 3
                rssiSignalLevel >= 1 -> 2
                else -> 1
            }
        }

        // Scale any other range proportionally, capped at level 4
        val maxWifiSignal = wifiManager.maxSignalLevel.toFloat()
        val wifiSignal = rssiSignalLevel.toFloat()
        // For a maximum of 4, level 2 gives 2/4*4+1 = 3, and level 4 gives 5, which is capped to
        // 4.
        return min((((wifiSignal / maxWifiSignal) * MAX_LEVEL_4) + 1).toInt(), MAX_LEVEL_4)
    }

    companion object {
        private const val MAX_LEVEL_10 = 10

        private const val MAX_LEVEL_5 = 5

        private const val MAX_LEVEL_4 = 4
    }
}
