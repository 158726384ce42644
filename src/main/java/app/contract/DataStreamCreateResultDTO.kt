/*
 * Holds the product id and data stream returned by the create screen.
 */
package app.contract

import cc.zenbefen.model.core.datastream.DataStream

data class DataStreamCreateResultDTO(
    val productId: Int,
    val dataStream: DataStream
)
