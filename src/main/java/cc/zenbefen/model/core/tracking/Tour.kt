package cc.zenbefen.model.core.tracking

import cc.zenbefen.model.core.tracking.enums.TourStatus

/**
 * A tour that a tracked device (vehicle) drives.
 */
data class Tour(
    val id: Long = 0,
    val deviceId: Int = 0,
    val status: TourStatus? = null,
    val isEnded: Boolean = false,
)
