/*
 * Asks the shared user preferences to forget a network, passing null when config is null.
 */
package cc.zenbefen.provisioning.viewmodel

import provisioning.ServerConfig
import app.prefs.UserPreferences

internal suspend fun forgetWifi(config: ServerConfig?) {
    UserPreferences.getInstance().forgetWifi(config?.ssid)
}
