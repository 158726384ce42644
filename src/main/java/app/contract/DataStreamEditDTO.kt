/*
 * Input for the edit contract: the product id and the stream to edit.
 */
package app.contract

import cc.zenbefen.model.core.datastream.DataStream

data class DataStreamEditDTO(
    val productId: Int,
    val dataStream: DataStream
)
