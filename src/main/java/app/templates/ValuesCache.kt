/*
 * Holds cached chart values together with their Y range and their start and end timestamps,
 * compared by content.
 */
package app.templates

data class ValuesCache(val values: ArrayList<*>, val minY: Float, val maxY: Float, val startTs: Long, val endTs: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValuesCache) return false

        if (values != other.values) return false
        // compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f; hashCode uses
        // toBits, which agrees with this.
        if (minY.compareTo(other.minY) != 0) return false
        if (maxY.compareTo(other.maxY) != 0) return false
        if (startTs != other.startTs) return false
        return endTs == other.endTs
    }

    override fun hashCode(): Int {
        var result = values.hashCode()
        result = 31 * result + minY.toBits()
        result = 31 * result + maxY.toBits()
        result = 31 * result + startTs.hashCode()
        result = 31 * result + endTs.hashCode()
        return result
    }
}
