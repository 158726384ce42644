/*
 * Stores a provisioning network name under the given key in user preferences, which loadSsid reads
 * back.
 */
package cc.zenbefen.provisioning.viewmodel

import app.provisioning.setWifiProvName
import app.prefs.UserPreferences

internal suspend fun storeWifiProvName(name: String, value: String) {
    UserPreferences.getInstance().setWifiProvName(name, value)
}
