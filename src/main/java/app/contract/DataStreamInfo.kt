/*
 * Pairs a product id with a data stream; the info launcher passes it as its launch input.
 */
package app.contract

import cc.zenbefen.model.core.datastream.DataStream

data class DataStreamInfo(
    val productId: Int,
    val dataStream: DataStream
) {
    override fun toString(): String {
        return "DataStreamInfoDTO(productId=$productId, dataStream=$dataStream)"
    }
}
