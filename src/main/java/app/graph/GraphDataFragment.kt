/*
 * Builds an editable preview of one stream of a super graph, filled with randomly generated sample
 * values. transformWidget copies the widget, keeps only the stream at the "index" argument, and
 * fills it either from the activity-wide cache in GraphViewModel or by generateValues, storing
 * fresh results in that cache. When the adapter reports a GetGraphDataAction, the listener records
 * the new period and regenerates values for the widget's first stream. The graphPeriod field is
 * the state shared between these paths: the listener writes it and the next transformWidget reads
 * it.
 */
package app.graph

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import app.graph.viewmodel.GraphViewModel
import app.res.widgetMaxValue
import app.res.widgetMinValue
import app.resources5.ResourceIds
import app.templates.ValuesCache
import app.templates.ValuesKey
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.action.widget.graph.GetGraphDataAction
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import cc.zenbefen.model.core.widget.displays.supergraph.Value
import cc.zenbefen.model.core.widget.displays.supergraph.YAxisScale
import java.time.ZonedDateTime
import kotlin.random.Random

class GraphDataFragment : WidgetViewFragment<SuperGraph>() {

    /**
     * Activity-scoped, so cached sample values outlive this fragment and are shared with other
     * fragments of the same activity.
     */
    private val dataViewModel by activityViewModels<GraphViewModel>()

    /**
     * Period shown in the preview. transformWidget reads it for each copy and may replace it
     * with the graph's first selected period.
     */
    private var graphPeriod = GraphPeriod.LIVE
    /**
     * Null only when no arguments were set; Bundle.getInt gives 0 if the key is absent.
     */
    private val index: Int? get() = arguments?.getInt("index")

    private val actionListener: DashboardEventListener by lazy {
        object : DashboardEventListener {
            override fun onServerAction(action: ServerAction?) {
                if (action is GetGraphDataAction) {
                    // Regenerates rather than reading the cache, so each period change produces
                    // new random values; the block returns true unconditionally.
                    updateWidgetWhere {
                        // Stored so the next transformWidget starts from the chosen period.
                        graphPeriod = action.graphPeriod
                        it.period = action.graphPeriod
                        val dataStream = it.dataStreams.first()
                        val succeed = generateValues(it, dataStream, it.period)
                        // generateValues fails when the stream's Y range is empty, for example
                        // when min and max are both 5.
                        it.errorMessage = if (succeed) null else getString(ResourceIds.noDataMessage)
                        it.isOnLoading = false
                        return@updateWidgetWhere true
                    }
                }
            }

            override fun onPropertyUpdate(
                key: Int,
                value: Any?
            ) {
            }

            override fun onIntUpdate(record: Int) = Unit
            override fun onStringUpdate(record: String?) = Unit
            override fun onStringPairUpdate(record: String?, to: String?) = Unit
        }
    }

    override fun onWidgetViewCreated(
        widgetView: View,
        viewAdapter: BaseWidgetAdapter,
        widget: SuperGraph
    ) {
        // Reset before the base setup so a recreated view starts from LIVE rather than from the
        // last period chosen.
        graphPeriod = GraphPeriod.LIVE
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        viewAdapter.onBindExtras(widgetView, actionListener)
    }

    override fun transformWidget(widget: SuperGraph): SuperGraph {
        val index = index
        return if (index != null) {
            //do extra-copy of widget to avoid changes in the original object
            val copy = widget.createFullCopyWithValue() as SuperGraph
            copy.period = graphPeriod

            // An out-of-range index leaves the copy with all its streams and no generated values.
            if (index >= 0 && index < copy.dataStreams.size) {
                val dataStream = copy.dataStreams[index]
                val sourceDataStream =
                    viewModel.findDataStream(dataStream.dataStream.id)
                // The stream no longer exists in the edited widget, so only an error message is
                // shown.
                if (sourceDataStream == null) {
                    copy.errorMessage = getString(ResourceIds.noDataMessage)
                } else {
                    // If the current period is not one the graph offers, fall back to the first
                    // selected one and remember it for later calls.
                    if (copy.period !in copy.selectedPeriods) {
                        copy.setFirstPeriod()
                        graphPeriod = copy.period
                    }

                    // Looked up only after the period is settled, since the key is built from the
                    // copy as well as from the stream.
                    val key = ValuesKey.fromGraphDataStream(dataStream, copy)
                    val value = dataViewModel.cacheMap.value?.get(key)
                    if (value != null) {
                        copy.errorMessage = null
                        restoreFromCache(copy, dataStream, value)
                    } else {
                        // On a cache miss the values are generated and, on success, snapshotted
                        // into the cache; if cacheMap holds no map yet, nothing is stored.
                        if (generateValues(copy, dataStream, copy.period)) {
                            copy.errorMessage = null
                            // The entry holds the values, the Y range and the history span, which
                            // is exactly what restoreFromCache writes back.
                            dataViewModel.cacheMap.value?.set(
                                key, ValuesCache(
                                    ArrayList(dataStream.values.map { value -> Value(value) }),
                                    dataStream.minY,
                                    dataStream.maxY,
                                    copy.historyStartTs,
                                    copy.historyEnd
                                )
                            )
                        } else {
                            copy.errorMessage = getString(ResourceIds.noDataMessage)
                        }
                    }
                }

                // The preview keeps only the selected stream.
                copy.dataStreams.clear()
                copy.dataStreams.add(dataStream)
            }

            return copy
        } else {
            widget
        }
    }

    companion object {

        /**
         * Writes a cached snapshot into the stream and graph, setting the same fields
         * generateValues sets, so a cache hit and a fresh generation leave the same state.
         */
        fun restoreFromCache(graph: SuperGraph, dataStream: GraphDataStream, cache: ValuesCache) {
            dataStream.values.clear()
            // Only Value entries are kept; anything else in the cached list is dropped.
            dataStream.values.addAll(cache.values.filterIsInstance<Value>())
            dataStream.liveValues.clear()
            dataStream.liveValues.addAll(cache.values.filterIsInstance<Value>())

            dataStream.minY = cache.minY
            dataStream.maxY = cache.maxY
            dataStream.minYLive = cache.minY
            dataStream.maxYLive = cache.maxY

            graph.historyStartTs = cache.startTs
            graph.historyEnd = cache.endTs
            // Paging fields are reset and the last page marked reached, as in generateValues.
            graph.periodStart = 0L
            graph.previousPageEnd = 0L
            graph.missedPageCount = 0
            graph.periodPage = 0
            graph.isLastPageReached = true
            graph.errorMessage = null
        }

        // Fills the stream with random sample values within its Y range for the preview.
        fun generateValues(superGraph: SuperGraph, graphDataStream: GraphDataStream, period: GraphPeriod): Boolean {
            // Seeded with the current time, so each call yields a different sequence.
            val random = Random(System.currentTimeMillis())
            // MINMAX uses the axis limits set on the graph; other scales take the range from the
            // stream's data stream.
            val minValue = if (graphDataStream.yAxisScale == YAxisScale.MINMAX) {
                graphDataStream.yAxisMin.toDouble()
            } else {
                graphDataStream.dataStream.widgetMinValue()
            }
            val maxValue = if (graphDataStream.yAxisScale == YAxisScale.MINMAX) {
                graphDataStream.yAxisMax.toDouble()
            } else {
                graphDataStream.dataStream.widgetMaxValue()
            }
            // An empty range yields no data, and the callers then show the no-data message.
            if (minValue == maxValue) return false

            var min = minValue
            var max = maxValue
            // Limits given in reverse order are swapped, since nextDouble needs the lower bound
            // first.
            if (min > max) {
                min = maxValue
                max = minValue
            }

            val now = ZonedDateTime.now()
            // LIVE has a fixed count of 30 points; other periods use their own count.
            val defaultCount = if (period == GraphPeriod.LIVE) 30 else period.count

            // granularity.scale is used as milliseconds per point: with 30 points and a scale of
            // 60000 the history starts 1800 seconds before now, and point i sits at startTsMs + i
            // * 60000. The start is truncated to whole seconds.
            val startTsMs =
                now.minusSeconds(defaultCount.toLong() * period.granularity.scale / 1000L)
                    .toEpochSecond() * 1000L
            val endPeriod = now.toEpochSecond() * 1000L

            val values = arrayListOf<Value>()
            // When missing points are connected every slot gets a value; otherwise each slot is
            // kept with chance 8 in 10, so about 24 of 30 remain and the x indexes skip over the
            // dropped slots.
            if (graphDataStream.isConnectMissingPointsEnabled) {
                repeat(defaultCount) { index ->
                    values.add(
                        Value(
                            index.toFloat(),
                            random.nextDouble(min, max).toFloat(),
                            startTsMs + index.toLong() * period.granularity.scale
                        )
                    )
                }
            } else {
                // leave out roughly every fifth point
                repeat(defaultCount) { index ->
                    if (random.nextInt(10) < 8) {
                        values.add(
                            Value(
                                index.toFloat(),
                                random.nextDouble(min, max).toFloat(),
                                startTsMs + index.toLong() * period.granularity.scale
                            )
                        )
                    }
                }
            }

            // values and liveValues get the same list, so both hold the same sample.
            graphDataStream.values.clear()
            graphDataStream.values.addAll(values)
            graphDataStream.liveValues.clear()
            graphDataStream.liveValues.addAll(values)

            // The Y bounds come from the generated points, not the requested range; minOf throws
            // NoSuchElementException if no point was kept.
            graphDataStream.minY = values.minOf { it.y }
            graphDataStream.maxY = values.maxOf { it.y }
            graphDataStream.minYLive = graphDataStream.minY
            graphDataStream.maxYLive = graphDataStream.maxY

            superGraph.periodStart = 0L
            superGraph.previousPageEnd = 0L
            superGraph.historyStartTs = startTsMs
            superGraph.historyEnd = endPeriod
            superGraph.missedPageCount = 0
            superGraph.periodPage = 0
            superGraph.isLastPageReached = true
            return true
        }

        /**
         * The index travels in the arguments bundle so it survives fragment recreation.
         */
        fun newInstance(index: Int): GraphDataFragment {
            val fragment = GraphDataFragment()
            fragment.arguments = bundleOf("index" to index)
            return fragment
        }
    }
}
