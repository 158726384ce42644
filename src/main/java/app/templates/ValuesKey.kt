/*
 * Identifies one set of graph values by data stream id, period, aggregation function and Y axis
 * scale, for use as a lookup key. Keys are built from a simple graph or from one stream of a super
 * graph through the Factory methods.
 */
package app.templates

import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import cc.zenbefen.model.core.widget.displays.supergraph.YAxisScale

data class ValuesKey(
    private val dataStreamId: Int,
    private val graphPeriod: GraphPeriod,
    private val aggregationFunction: AggregationFunction?,
    private val axisScale: YAxisScale? = null
) {

    companion object Factory {
        /**
         * No axis scale is passed, so it stays null. Such a key equals a super graph key only when
         * that stream's yAxisScale is also null and the other three values match.
         */
        fun fromSimpleGraph(simpleGraph: SimpleGraph): ValuesKey {
            return ValuesKey(simpleGraph.dataStreamId, simpleGraph.period, simpleGraph.aggregation)
        }

        fun fromGraphDataStream(graphDataStream: GraphDataStream, superGraph: SuperGraph): ValuesKey {
            return ValuesKey(
                graphDataStream.dataStream.id,
                superGraph.period,
                graphDataStream.function,
                graphDataStream.yAxisScale
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValuesKey) return false

        if (dataStreamId != other.dataStreamId) return false
        if (graphPeriod != other.graphPeriod) return false
        if (aggregationFunction != other.aggregationFunction) return false
        return axisScale == other.axisScale
    }

    override fun hashCode(): Int {
        // Starts from the raw id, and a null function or scale adds 0. For example, id 5 with both
        // null gives 31 * 31 * (155 + graphPeriod.hashCode()).
        var result = dataStreamId
        result = 31 * result + graphPeriod.hashCode()
        result = 31 * result + (aggregationFunction?.hashCode() ?: 0)
        result = 31 * result + (axisScale?.hashCode() ?: 0)
        return result
    }
}
