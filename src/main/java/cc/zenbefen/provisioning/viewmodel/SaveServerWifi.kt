/*
 * Stores the config's network name and password in user preferences.
 */
package cc.zenbefen.provisioning.viewmodel

import provisioning.ServerConfig
import app.prefs.UserPreferences

internal suspend fun saveServerWifi(config: ServerConfig) {
    // The SSID must be non-null or this throws, while a null password is stored as an empty
    // string.
    UserPreferences.getInstance().saveWifi(config.ssid!!, config.password.orEmpty())
}
