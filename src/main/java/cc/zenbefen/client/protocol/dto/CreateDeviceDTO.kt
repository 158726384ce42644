/*
 * Carries the fields for a new device; only address may be omitted.
 */
package cc.zenbefen.client.protocol.dto

data class CreateDeviceDTO(
    val productId: Int,
    val orgId: Int,
    val ownerId: Long,
    val name: String,
    val address: String? = null,
    val iconName: String
)
