/*
 * Saves a static IP configuration into the shared user preferences through the setStaticIpConfig
 * extension.
 */
package cc.zenbefen.provisioning.viewmodel

import provisioning.IpConfig
import app.provisioning.setStaticIpConfig
import app.prefs.UserPreferences

internal suspend fun storeIpConfig(
    ipConfig: IpConfig,
) {
    val prefs = UserPreferences.getInstance()
    prefs.setStaticIpConfig(ipConfig)
}
