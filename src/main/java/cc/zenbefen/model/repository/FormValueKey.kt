/*
 * Map key; data-class equality matches keys on both ids.
 */
package cc.zenbefen.model.repository

data class FormValueKey(val orderId: Long, val deviceId: Long)
