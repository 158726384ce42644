/*
 * Holds an array of Long-to-Double pairs, empty by default.
 */
package cc.zenbefen.client.protocol.dto

data class Stream (
    val values: Array<Pair<Long, Double>> = arrayOf()
) {

    /**
     * Data-class equality would compare the array by reference, so contents are compared element
     * by element, and hashCode matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Stream
        return values.contentEquals(other.values)
    }

    override fun hashCode(): Int {
        return values.contentHashCode()
    }

    override fun toString(): String {
        return "Stream(values=" + values.contentToString() + ")"
    }
}
