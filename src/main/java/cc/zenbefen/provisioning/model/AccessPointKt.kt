/*
 * Turns Wi-Fi scan data into AccessPoint values and list items, and filters lists of them for
 * display. Both converters map signal strength through the level calculator, use level 2 when
 * there is no WifiManager, and set mode 1 for 5 GHz, else 0. filter drops unusable and device-own
 * networks, then folds 5 GHz entries into 2.4 GHz entries of the same SSID as mode 2.
 */
@file:JvmName("AccessPointKt")

package cc.zenbefen.provisioning.model

import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import app.listitem.ListItem
import signal.SignalLevelBars
import app.wifi.SignalLevelCalculator
import net.zennora.WifiInfoUtils
import net.zennora.WifiSsidUtils
import provisioning.WiFiPoint

fun List<AccessPoint>.filter(is5GhzSupported: Boolean,
                             deviceSsidPrefix: String?, modelIds: Array<String>?): Array<AccessPoint> {
  val accessPoints = this
    .filter { ap ->
      val ssid = ap.ssid

      if (ssid.isNullOrEmpty()) {
        return@filter false
      }

      // Filter unsupported 5GHz wi-fi networks
      if (!is5GhzSupported && ap.mode == 1) {
        return@filter false
      }

      // Filter open device ap points
      val isOpen = ap.open
      // Only open points are checked; with prefix "Cam-", an open "Cam-01" is dropped but a
      // secured one is kept.
      if (isOpen && !deviceSsidPrefix.isNullOrEmpty()) {
        if (ssid.startsWith(deviceSsidPrefix)) {
          return@filter false
        }

        if (!modelIds.isNullOrEmpty() && modelIds.firstOrNull { ssid.contains(it) } != null) {
          return@filter false
        }
      }

      return@filter true
    }
    .toMutableList()

  // Merge 5GHz points with the 2.4GHz points of the same network
  if (is5GhzSupported) {
    val copy = accessPoints
      .toList()
      .filter { it.mode == 1 }

    for (ap in copy) {
      // The merged entry keeps the 5 GHz point's bssid, level and open flag; a later 5 GHz point
      // with the same SSID merges only if another mode 0 entry is left.
      val index = accessPoints.indexOfFirst { it.ssid == ap.ssid && it.mode == 0 }
      if (index >= 0) {
        accessPoints[index] = AccessPoint(ap.ssid, ap.bssid, ap.level, 2, open = ap.open)
        // remove uses data class equality, so it drops the first entry equal to ap.
        accessPoints.remove(ap)
      }
    }

  }

  return accessPoints.toTypedArray()
}

fun WiFiPoint.toAccessPoint(manager: WifiManager?, levelCalculator: SignalLevelCalculator): AccessPoint {
  return AccessPoint(
    ssid = ssid,
    bssid = bssid,
    level = manager?.let { levelCalculator.toSignalLevel(manager, rssi) } ?: 2,
    mode = if (isWiFi5G) 1 else 0,
    open = isOpen
  )
}

fun ScanResult.toAccessPoint(manager: WifiManager?, levelCalculator: SignalLevelCalculator): AccessPoint {
  return AccessPoint(
    ssid = WifiInfoUtils.unquoteSsid(WifiSsidUtils.getSsid(this)),
    bssid = BSSID,
    level = manager?.let { levelCalculator.toSignalLevel(manager, level) } ?: 2,
    mode = if (frequency < AccessPoint.FREQUENCY_WIFI_2_4G_MAX) {
      0
    } else {
      1
    },
    open = WifiInfoUtils.isOpenNetwork(capabilities)
  )
}

fun AccessPoint.toListItem(order: Int): ListItem {
  val title = ssid
  val levelIcon: Int = SignalLevelBars.bars(level)
  // Any other mode shows as 2.4 GHz.
  val subtitle: String = when (mode) {
    0 -> "2.4 GHz"
    1 -> "5 GHz"
    2 -> "5/2.4 GHz"
    else -> "2.4 GHz"
  }

  return ListItem.BlockIconStateListItem(id = order, title = title, labelIconResId = levelIcon, subtitle = subtitle)
}
