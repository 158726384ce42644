/*
 * Outcome of selection: Selected carries tag, product and stream, Cleared only the tag, and
 * Canceled nothing.
 */
package app.contract

import cc.zenbefen.model.core.datastream.DataStream

sealed class DataStreamSelectResult {
    data class Selected(
        val tag: Int,
        val productId: Int,
        val dataStream: DataStream
    ) : DataStreamSelectResult()

    data class Cleared(val tag: Int) : DataStreamSelectResult()
    data object Canceled : DataStreamSelectResult()
}
