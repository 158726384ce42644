/*
 * Shows a sample of a graph widget by filling a working copy with random points inside the
 * datastream's value range. transformWidget picks a period the widget allows, reuses cached points
 * from the activity-wide GraphViewModel cache when present, and otherwise generates points and
 * caches them. The listener bound in onWidgetViewCreated regenerates points when a
 * GetGraphDataAction changes the period. Both paths share the graphPeriod field, so a period
 * chosen through an action is used by later transforms.
 */
package app.fragment.injection

import android.view.View
import androidx.fragment.app.activityViewModels
import app.templates.ValuesCache
import app.templates.ValuesKey
import app.graph.viewmodel.GraphViewModel
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import app.res.widgetMaxValue
import app.res.widgetMinValue
import app.resources5.ResourceIds
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.action.widget.graph.GetGraphDataAction
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction
import cc.zenbefen.model.core.widget.displays.supergraph.Value
import java.time.ZonedDateTime
import kotlin.random.Random

class GraphWidgetFragment : InjectableWidgetFragment<SimpleGraph>() {

    /**
     * Scoped to the activity, so its cacheMap is shared by every fragment of that activity and
     * outlives this fragment.
     */
    private val dataViewModel by activityViewModels<GraphViewModel>()
    private val actionListener: DashboardEventListener by lazy {
        object : DashboardEventListener {
            override fun onServerAction(action: ServerAction) {
                // Only graph data requests are handled; all other callbacks below are no-ops.
                if (action is GetGraphDataAction) {
                    this@GraphWidgetFragment.updateWidgetWhere {
                        it.period = action.graphPeriod
                        // Remembering the period here makes the next transformWidget call start
                        // from it instead of the default.
                        graphPeriod = action.graphPeriod

                        val dataStream = viewModel.findDataStream(it.dataStreamId)
                        // The && stops generateData from running when the datastream is missing,
                        // so that case takes the error branch. This path neither reads nor writes
                        // the cache.
                        val generated = dataStream != null && generateData(it, dataStream)
                        if (generated) {
                            it.errorMessage = null
                        } else {
                            it.errorMessage = getString(ResourceIds.errorNoGraphData)
                        }
                        it.isOnLoading = false
                        true
                    }
                }
            }

            override fun onPropertyUpdate(pin: Int, propertyValue: Any?) = Unit
            override fun onIntUpdate(record: Int) = Unit
            override fun onStringUpdate(record: String?) = Unit
            override fun onStringPairUpdate(record: String?, to: String?) = Unit
        }
    }

    /**
     * Starting period. transformWidget replaces it when the widget does not allow it.
     */
    private var graphPeriod: GraphPeriod = GraphPeriod.TWELVE_HOURS

    override fun onWidgetViewCreated(widgetView: View, viewAdapter: BaseWidgetAdapter, widget: SimpleGraph) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        viewAdapter.onBindExtras(widgetView, actionListener)
    }

    override fun transformWidget(widget: SimpleGraph): SimpleGraph {
        // Every change below is made on this copy, never on the widget passed in.
        val graph = widget.createFullCopyWithValue() as SimpleGraph

        if (graph.selectedPeriods.isEmpty()) {
            graph.errorMessage = " "
            return graph
        }

        val dataStream = viewModel.findDataStream(graph.dataStreamId)
        if (dataStream == null) {
            graph.errorMessage = getString(ResourceIds.errorNoGraphData)
            return graph
        }

        graph.period = graphPeriod
        // Example: if graphPeriod is TWELVE_HOURS and the widget allows only other periods, the
        // first allowed one is used and stored in graphPeriod, so later calls match at once.
        if (!graph.selectedPeriods.contains(graph.period)) {
            graph.period = graph.selectedPeriods.first()
            graphPeriod = graph.period
        }

        // The key is taken only after the period is final.
        val cacheKey = ValuesKey.fromSimpleGraph(graph)
        // When the map's LiveData has no value, cached is null and the put below is skipped too.
        val cached = dataViewModel.cacheMap.value?.get(cacheKey)

        if (cached != null) {
            graph.values.clear()
            // Only Value entries are copied back; entries of other types are dropped.
            graph.values.addAll(cached.values.filterIsInstance<Value>())
            graph.minY = cached.minY
            graph.maxY = cached.maxY
            graph.historyStartTs = cached.startTs
            graph.periodPage = 0
            graph.isLastPageReached = true
            graph.errorMessage = null
            return graph
        }

        val generated = generateData(graph, dataStream)
        if (!generated) {
            graph.errorMessage = getString(ResourceIds.errorNoGraphData)
            return graph
        }

        graph.errorMessage = null

        // The values go into a new ArrayList, so later clear and addAll calls on graph.values
        // leave the cached list untouched. historyStartTs is passed as both timestamps.
        dataViewModel.cacheMap.value?.put(
            cacheKey,
            ValuesCache(
                ArrayList(graph.values.map { Value(it) }),
                graph.minY,
                graph.maxY,
                graph.historyStartTs,
                graph.historyStartTs
            )
        )

        return graph
    }

    companion object {

        // Fills the graph with random sample values within the datastream's range.
        private fun generateData(graph: SimpleGraph, dataStream: DataStream): Boolean {
            val minValue = dataStream.widgetMinValue()
            val maxValue = dataStream.widgetMaxValue()
            // nextDouble needs max strictly greater than min. Equal or reversed bounds are caught here.
            if (minValue >= maxValue) {
                return false
            }

            // period.count sets how many x slots are produced, and granularity.scale sets the gap
            // between slots in milliseconds.
            val period = graph.period
            val now = ZonedDateTime.now()
            val pointsWithoutDisconnect = period.count
            val max = now.toEpochSecond() * 1000
            // Seeded from the clock, so each call gives different points.
            val random = Random(System.currentTimeMillis())
            val generated = mutableListOf<Value>()
            val isSum = graph.aggregation == AggregationFunction.SUM

            if (graph.isConnectMissingPointsEnabled) {
                for (i in 0 until pointsWithoutDisconnect) {
                    var doubleValue = random.nextDouble(minValue, maxValue).toFloat()
                    if (isSum) {
                        // nextInt's upper bound is exclusive, so SUM values are multiplied by 5 to
                        // 9 and can exceed maxValue.
                        doubleValue *= random.nextInt(5, 10)
                    }
                    generated.add(
                        Value(i.toFloat(), doubleValue, max - (pointsWithoutDisconnect - i) * period.granularity.scale)
                    )
                }
            } else {
                for (i in 0 until pointsWithoutDisconnect) {
                    // Skips draws of 8 or 9, so about one point in five is dropped. x stays i,
                    // which leaves visible gaps.
                    if (random.nextInt(10) >= 8) {
                        continue
                    }
                    var doubleValue = random.nextDouble(minValue, maxValue).toFloat()
                    if (isSum) {
                        doubleValue *= random.nextInt(5, 10)
                    }
                    generated.add(
                        Value(i.toFloat(), doubleValue, max - (pointsWithoutDisconnect - i) * period.granularity.scale)
                    )
                }
            }

            graph.values.clear()
            graph.values.addAll(generated)
            // The y range is measured from the generated points, not taken from the datastream
            // bounds.
            graph.minY = generated.minOf { it.y }
            graph.maxY = generated.maxOf { it.y }
            graph.historyStartTs = max
            // Everything is given as one page, so no further pages are requested.
            graph.periodPage = 0
            graph.isLastPageReached = true
            return true
        }
    }

}
