/*
 * Restores a stored provisioning network name for the given key into the view model's server
 * config SSID.
 */
package cc.zenbefen.provisioning.viewmodel

import app.provisioning.getWifiProvName
import app.prefs.UserPreferences

internal suspend fun loadSsid(
    key: String,
    model: DeviceProvisioningViewModel,
) {
    val prefs = UserPreferences.getInstance()
    val loadedSsid = prefs.getWifiProvName(key)
    // A null or empty stored name, or a null config, leaves the SSID unchanged.
    if (loadedSsid.isNullOrEmpty().not()) {
        model.serverConfig.value?.ssid = loadedSsid
    }
}
