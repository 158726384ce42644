/*
 * Pairs a device id and template id with a LifecycleStatus value.
 */
package cc.zenbefen.client.protocol.dto

import cc.zenbefen.model.core.device.LifecycleStatus

data class DeviceLifecycleChangeDTO(
    val id: Int,
    val templateId: String,
    val lifecycleStatus: LifecycleStatus
)
