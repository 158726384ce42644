/*
 * Launch input for DeviceViewContract; every field except deviceId has a default.
 */
package app.valdefen

import cc.zenbefen.model.core.device.LogEvent

data class DeviceViewRequest(
    val deviceId: Int,
    val allowControl: Boolean = true,
    val logEvent: LogEvent? = null,
    val timeline: Boolean = false
)
