/*
 * Prepares a SuperGraph widget for display by working on a full copy of it rather than on the
 * widget itself. The copy is pinned to the remembered graph period, falling back to the widget's
 * first period when that one isn't selectable. Each of its streams that the device's view model
 * knows gets values from the shared GraphViewModel cache, or freshly generated ones that are then
 * cached. A nested listener handles GetGraphDataAction by switching period and regenerating values
 * for every stream.
 */
package app.graph

import android.view.View
import androidx.fragment.app.activityViewModels
import app.templates.ValuesCache
import app.templates.ValuesKey
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.action.widget.graph.GetGraphDataAction
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import cc.zenbefen.model.core.widget.displays.supergraph.Value
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import app.resources5.ResourceIds
import app.graph.viewmodel.GraphViewModel

class SuperGraphFragment : WidgetViewFragment<SuperGraph>() {

    private val dataViewModel by activityViewModels<GraphViewModel>()

    /**
     * Remembered between transforms; it starts as LIVE and is replaced by the fallback period in
     * transformWidget or by the period a server action carries.
     */
    private var period = GraphPeriod.LIVE
    private val actionListener: DashboardEventListener by lazy {
        GraphActionListener()
    }

    override fun onWidgetViewCreated(widgetView: View, viewAdapter: BaseWidgetAdapter, widget: SuperGraph) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        viewAdapter.onBindExtras(widgetView, actionListener)
    }

    override fun transformWidget(widget: SuperGraph): SuperGraph {
        val fullCopy = widget.createFullCopyWithValue() as SuperGraph
        fullCopy.period = period
        // When the remembered period isn't offered, the copy switches to its first period and the
        // field is updated, so the next transform starts from that period.
        if (fullCopy.period !in fullCopy.selectedPeriods) {
            fullCopy.setFirstPeriod()
            period = fullCopy.period
        }

        // Stays true while none of the graph's streams belong to the device
        var hasChanges = true
        var valuesCache: ValuesCache?
        for (graphDataStream in fullCopy.dataStreams) {
            // Streams the view model can't find are skipped entirely and never clear the error
            // flag.
            if (viewModel.findDataStream(graphDataStream.dataStream.id) != null) {
                val valuesKey = ValuesKey.fromGraphDataStream(graphDataStream, fullCopy)
                valuesCache = dataViewModel.cacheMap.value?.get(valuesKey)
                // A cache hit restores stored values; on a miss, values are generated and, if
                // generation succeeds, cached under the same key so a later transform for that
                // period can restore them.
                if (valuesCache != null) {
                    GraphDataFragment.restoreFromCache(fullCopy, graphDataStream, valuesCache)
                } else if (GraphDataFragment.generateValues(fullCopy,
                        graphDataStream,
                        fullCopy.period)) {
                    valuesCache = dataViewModel.cacheMap.value
                        ?.put(valuesKey,
                            ValuesCache(ArrayList(graphDataStream.values.map { Value(it) }),
                                graphDataStream.minY,
                                graphDataStream.maxY,
                                fullCopy.historyStartTs,
                                fullCopy.historyEnd))
                } else {
                    // Skips the flag reset below, so a stream with neither cached nor generated
                    // values counts as absent; with two streams, one unknown and one failing
                    // generation, the no-data message is shown.
                    continue
                }
                hasChanges = false
            }
        }

        fullCopy.errorMessage = if (hasChanges) {
            getString(ResourceIds.noDataStreams)
        } else {
            null
        }

        return fullCopy
    }

    private inner class GraphActionListener : DashboardEventListener {
        override fun onServerAction(action: ServerAction) {
            if (action is GetGraphDataAction) {
                updateWidgetWhere {
                    it.period = action.graphPeriod
                    // Also stored in the fragment field, so later transformWidget calls keep the
                    // server's period.
                    period = action.graphPeriod
                    it.dataStreams.forEach { stream ->
                        GraphDataFragment.generateValues(it, stream, it.period)
                    }
                    it.isOnLoading = false
                    true
                }
            }
        }

        /**
         * The remaining callbacks are deliberately empty; only server actions affect this graph.
         */
        override fun onPropertyUpdate(index: Int, data: Any?) {
        }

        override fun onIntUpdate(record: Int) = Unit
        override fun onStringUpdate(record: String?) = Unit
        override fun onStringPairUpdate(record: String?, to: String?) = Unit
    }
}
