/*
 * Decodes a binary payload into streams of timestamped values and compares instances by array
 * content. parse reads a big-endian buffer: it skips a header int, then reads blocks of an int
 * count and that many records, building one Stream per block.
 */
package cc.zenbefen.client.protocol.dto

import java.nio.ByteBuffer

data class GraphData(val streams: Array<Stream>) {

    /**
     * Overridden because data-class equality on an array compares references, not elements.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        other as GraphData

        if (!streams.contentEquals(other.streams)) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        return streams.contentHashCode()
    }

    companion object {

        fun parse(data: ByteArray): GraphData {
            val dataBuffer = ByteBuffer.wrap(data)
            // Leading header int is skipped
            dataBuffer.getInt()

            var streams = arrayOf<Stream>()

            while (dataBuffer.hasRemaining()) {
                val count = dataBuffer.int
                if (count == 0) {
                    streams += Stream()
                    continue
                }

                var points = arrayOf<Pair<Long, Double>>()
                for (i in 0 until count) {
                    // Each record is a double value followed by a long time, stored swapped as
                    // Pair(time, value); a count of 2 consumes 4 + 32 bytes.
                    val value = dataBuffer.double
                    val time = dataBuffer.long
                    points += Pair(time, value)
                }
                streams += Stream(points)
            }

            return GraphData(streams = streams)

        }

    }
}
