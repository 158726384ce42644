/*
 * Drives the trend indicator of enhanced gauges by asking the server for a value delta over each
 * gauge's trend period and repeating that request on a main-looper timer. bindWidget keeps the
 * service handler and starts the cycle. requestValueDelta sends a GetValueDeltaAction and
 * reschedules itself after half the period span, and unbindWidget cancels the timer for that data
 * stream. A ValueDeltaResponse writes the delta into each matching gauge and posts all redraws as
 * one CombinedResponse; a device SyncValueResponse for an enhanced gauge starts a fresh request.
 */
package app.widget.handler

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.dashboard2.WidgetHandler
import cc.zenbefen.client.protocol.CombinedResponse
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.widget.GetValueDeltaAction
import cc.zenbefen.client.protocol.response.widget.RefreshGroupWidgetResponse
import cc.zenbefen.client.protocol.response.widget.RefreshPageWidgetResponse
import cc.zenbefen.client.protocol.response.widget.RefreshTileWidgetResponse
import cc.zenbefen.client.protocol.response.widget.SyncValueResponse
import cc.zenbefen.client.protocol.response.widget.ValueDeltaResponse
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.EnhancedGauge
import cc.zenbefen.service.ZenbefenService
import cc.zenbefen.service.ZenbefenServiceHandler

class EnhancedGaugeHandler(
    dashBoardType: DashBoardType,
    deviceId: Int,
    sessionId: Long,
    pageType: PageType?,
    pageIndex: Int
) : WidgetHandler(
    WidgetType.ENHANCED_GAUGE,
    dashBoardType,
    deviceId,
    sessionId,
    pageType,
    pageIndex,
    intArrayOf(
        73,
        20,
        25
    )
) {

    /**
     * Set in bindWidget and cleared in onAttach; while it is null, requestValueDelta sends nothing
     * but still schedules the next repeat.
     */
    private var zenbefenService: ZenbefenServiceHandler? = null
    /**
     * Each message carries the data stream id as what and arg2, the target id as arg1 and the
     * GraphPeriod as obj; a message whose obj is not a GraphPeriod is reported as unhandled.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.obj is GraphPeriod) {
                val graphPeriod = msg.obj as GraphPeriod
                requestValueDelta(msg.arg1, msg.arg2, graphPeriod)
                return true
            }
            return false
        }
    })

    private fun requestValueDelta(targetId: Int, dataStreamId: Int, period: GraphPeriod) {
        // Sent with no delay; the repeat timing comes only from the message scheduled below.
        zenbefenService?.sendActionDelayed(
            GetValueDeltaAction(dashBoardType, targetId, dataStreamId, period, pageType, pageIndex),
            0L
        )
        // Clearing pending messages with this data stream id first keeps at most one scheduled
        // repeat per stream, so repeated binds or syncs do not stack timers.
        handler.removeMessages(dataStreamId)
        // Delay is half of count times scale, for example a count of 4 and a scale of 1000 give a
        // delay of 2000 ms.
        handler.sendMessageDelayed(
            handler.obtainMessage(dataStreamId, targetId, dataStreamId, period),
            period.count * period.granularity.scale / 2
        )
    }

    override fun onAttach(service: ZenbefenService) {
        zenbefenService = null
        // Drop the service handler and cancel every pending trend request
        handler.removeCallbacksAndMessages(null)
    }

    override fun bindWidget(service: ZenbefenService, widget: Widget) {
        zenbefenService = service.handler

        // The cast throws ClassCastException if a widget of another class is passed.
        widget as EnhancedGauge
        // Requests start only when both ids are positive and the trend indicator is shown; a null
        // trendPeriod skips the request.
        if (widget.dataStreamId > 0 && widget.targetId > 0 && widget.isShowTrendIndicator) {
            widget.trendPeriod?.let {
                requestValueDelta(widget.targetId, widget.dataStreamId, it)
            }
        }
    }

    override fun unbindWidget(service: ZenbefenService, widget: Widget) {
        widget as EnhancedGauge
        // Cancels only the pending repeat keyed by this gauge's data stream id.
        handler.removeMessages(widget.dataStreamId)
    }

    override fun handleResponse(service: ZenbefenService, response: ServerResponse) {
        // Failed responses of any type are dropped before the type check.
        if (!response.isSuccess) {
            return
        }

        when (response) {
            is ValueDeltaResponse -> {
                // A missing body or value ends handling; the delta is widened to Double here and
                // narrowed to Float when stored.
                val valueDelta = response.objectBody?.value?.toDouble() ?: return
                // The response's deviceId serves as the target id for the widget lookup.
                val targetId = response.deviceId
                val dataStreamId = response.dataStreamId
                val widgets = loadWidgets(service) ?: return

                val enhancedGauges = widgets.findWidgetsByTargetIdAndDataStreamId(targetId, dataStreamId)
                if (enhancedGauges.isEmpty()) {
                    return
                }

                // Refreshes are collected first, so all updated gauges are redrawn through one
                // local response instead of one per gauge.
                var refreshResponses = emptyArray<ServerResponse>()

                enhancedGauges.forEach { widget ->
                    if (widget is EnhancedGauge) {
                        widget.trendFluctuation = valueDelta.toFloat()

                        // For a dashboard type other than TILE, PAGE or GROUP the delta is stored
                        // but no refresh is added.
                        when (dashBoardType) {
                            DashBoardType.TILE -> {
                                refreshResponses = refreshResponses + RefreshTileWidgetResponse.obtain(
                                    0,
                                    widget.id,
                                    widget.targetId
                                )
                            }
                            DashBoardType.PAGE -> {
                                refreshResponses = refreshResponses + RefreshPageWidgetResponse.obtain(
                                    0,
                                    widget.id,
                                    widget.targetId
                                )
                            }
                            DashBoardType.GROUP -> {
                                refreshResponses = refreshResponses + RefreshGroupWidgetResponse.obtain(
                                    0,
                                    widget.id,
                                    widget.targetId
                                )
                            }
                            else -> {}
                        }
                    }
                }

                // Nothing is posted when no matched widget was an EnhancedGauge.
                if (refreshResponses.isNotEmpty()) {
                    val combinedResponse = CombinedResponse.obtain((-21).toShort())

                    refreshResponses.forEach {
                        combinedResponse.add(it)
                    }

                    service.handleLocalResponse(combinedResponse)
                }
            }
            is SyncValueResponse -> {
                if (!response.isDeviceSync || !response.isSuccess) {
                    return
                }

                // Only device syncs for enhanced gauges of this handler's device restart the trend
                // request.
                if (response.widgetType != WidgetType.ENHANCED_GAUGE) {
                    return
                }

                val deviceId = response.targetId
                if (this.deviceId != deviceId) {
                    return
                }

                val widgets = loadWidgets(service) ?: return
                // The widget is looked up by the response's widgetId; an id that does not resolve
                // to an EnhancedGauge ends handling.
                val gauge = widgets.get(response.widgetId) as? EnhancedGauge ?: return

                if (!gauge.isShowTrendIndicator) {
                    return
                }

                val targetId = gauge.targetId
                val dataStreamId = gauge.dataStreamId
                val trendPeriod = gauge.trendPeriod

                // Sends a new request at once and replaces any pending repeat for this data
                // stream.
                requestValueDelta(targetId, dataStreamId, trendPeriod)
            }
        }
    }
}
