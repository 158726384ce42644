/*
 * Holds one order search hit as a Parcelable; @Parcelize generates the parceling code, letting
 * instances travel in Android Bundles and Intents.
 */
package cc.zenbefen.client.protocol.dto

import android.os.Parcelable
import cc.zenbefen.model.core.tracking.enums.OrderStatus
import kotlinx.parcelize.Parcelize

@Parcelize
data class OrderSearchDTO(
    val id: Long,
    val orgId: Int,
    val externalOrderId: String?,
    val name: String?,
    val vehicles: Set<Int>,
    val tourNames: Map<Long, String?>,
    val status: OrderStatus,
    val clientName: String?,
    val description: String?,
    val createdAt: Long,
    val startedAt: Long,
) : Parcelable
