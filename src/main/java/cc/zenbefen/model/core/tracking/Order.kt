package cc.zenbefen.model.core.tracking

import cc.zenbefen.model.core.tracking.enums.ExecutionPeriod

/**
 * An order carried out on tours, within its execution period.
 */
data class Order(
    val executionPeriod: ExecutionPeriod? = null,
)
