/*
 * Output of the data stream info flow: the product, the stream, and whether it was deleted rather
 * than changed.
 */
package app.contract

import cc.zenbefen.model.core.datastream.DataStream

data class DataStreamInfoResult(
    val productId: Int,
    val dataStream: DataStream,
    val deleted: Boolean
) {
    override fun toString(): String {
        return "DataStreamInfoResultDTO(productId=$productId, dataStream=$dataStream, deleted=$deleted)"
    }
}
