package cc.zenbefen.provisioning.model

/**
 * @param mode 0 - 2.4 GHz, 1 - 5 GHz, 2 - both 5 and 2.4 GHz
 */
data class AccessPoint(val ssid: String?, val bssid: String?, var level: Int, val mode: Int = 0, val open: Boolean = true) {
  companion object {
    /**
     * Frequency in MHz below this counts as 2.4 GHz: 2437 gives mode 0, 5180 gives mode 1.
     */
    const val FREQUENCY_WIFI_2_4G_MAX = 2_500
  }
}
