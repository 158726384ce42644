/*
 * Carries the product id and edited data stream returned by the edit screen.
 */
package app.contract

import cc.zenbefen.model.core.datastream.DataStream

data class DataStreamEditResultDTO(
    val productId: Int,
    val dataStream: DataStream
)
