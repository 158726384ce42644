package cc.zenbefen.provisioning.viewmodel

import app.provisioning.ProvisioningUtils
import app.prefs.UserPreferences

/**
 * loadSsid reads this back through getWifiProvName using the same key.
 */
internal suspend fun storeWifiProvName(name: String, value: String) {
    ProvisioningUtils.setWifiProvName(UserPreferences.getInstance(), name, value)
}
