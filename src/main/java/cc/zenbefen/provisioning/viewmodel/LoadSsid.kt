package cc.zenbefen.provisioning.viewmodel

import app.provisioning.ProvisioningUtils
import app.prefs.UserPreferences

internal suspend fun loadSsid(
    key: String,
    model: DeviceProvisioningViewModel,
) {
    val prefs = UserPreferences.getInstance()
    val loadedSsid = ProvisioningUtils.getWifiProvName(prefs, key)
    // A null or empty stored name leaves the SSID unchanged, as does a null serverConfig value.
    if (loadedSsid.isNullOrEmpty().not()) {
        model.serverConfig.value?.ssid = loadedSsid
    }
}
