/*
 * Loads aggregated graph data for simple graph widgets and merges the server's answer into the
 * widget. bindWidget resets the graph, marks it loading and sends a page-0 request whose kind
 * depends on the dashboard type. handleResponse then matches the GraphDataResponse to the device,
 * dashboard and widget. When the response's period still equals the one cached for the graph, it
 * updates paging and error state and hands the data to loadHistoryValues. That method rebases
 * every point to one time origin through TimeScaleMapper and createValue, then recomputes the y
 * range.
 */
package app.widget.handler;

import android.util.SparseArray;

import app.dashboard2.WidgetHandler;

import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.graph.GetGraphDataAction;
import cc.zenbefen.client.protocol.action.widget.graph.GetGroupGraphDataAction;
import cc.zenbefen.client.protocol.dto.GraphData;
import cc.zenbefen.client.protocol.dto.Stream;
import cc.zenbefen.client.protocol.response.widget.GraphDataResponse;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.displays.SimpleGraph;
import cc.zenbefen.model.core.widget.displays.supergraph.Value;
import cc.zenbefen.service.ZenbefenService;

import kotlin.Pair;

import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoField;
import java.util.Arrays;
import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AggregationGraphDataWorker extends WidgetHandler {

    public AggregationGraphDataWorker(final DashBoardType dashBoardType,
                                      final int deviceId,
                                      final long sessionId,
                                      final PageType pageType,
                                      final int pageIndex) {
        super(WidgetType.SIMPLE_AGGREGATION_GRAPH, dashBoardType, deviceId, sessionId, pageType, pageIndex, defaultIdsFor(dashBoardType));
    }

    /**
     * Group dashboards get one default id list and every other dashboard type gets the other; the
     * ids are passed to the base handler as given.
     */
    private static int[] defaultIdsFor(final DashBoardType dashboardType) {
        switch (dashboardType) {
            case GROUP:
                return new int[] { 166 };
            default:
                return new int[] { 60 };
        }
    }

    /**
     * Scans the y values once for the smallest (min true) or largest (min false). The list must
     * not be empty, since its first element seeds the result; loadHistoryValues checks isEmpty
     * before calling.
     */
    private static float minOrMaxY(final ArrayList<Value> values, final boolean min) {
        float value = values.get(0).y;
        for (int i = 1; i < values.size(); i++) {
            final Value v = values.get(i);
            if (min) {
                value = Math.min(value, v.y);
            } else {
                value = Math.max(value, v.y);
            }
        }
        return value;
    }

    private static Value createValue(final long baseTs, final long scale, final Pair<Long, Double> pair) {
        final long ts = pair.getFirst();
        final float y = pair.getSecond().floatValue();
        // x is the distance from the base timestamp in scale units, so with scale 60000 a point
        // 30000 ms before the base gets x = -0.5; y is narrowed from double to float.
        final float x = (ts - baseTs) * 1.0f / scale;
        return new Value(x, y, ts);
    }

    /**
     * Public route to createValue so TimeScaleMapper can build points with the same formula.
     */
    public static Value toValue(long baseTs, long scale, Pair<Long, Double> pair) {
        return createValue(baseTs, scale, pair);
    }

    private void loadHistoryValues(
            final SimpleGraph graph, final GraphPeriod graphPeriod, final int page, final GraphData graphData) {
        final Stream[] streams = graphData.getStreams();
        // With no streams nothing changes, not even the history start, so the graph keeps its
        // earlier points and origin.
        if (streams.length == 0) {
            return;
        }

        // The first page takes the current time in milliseconds as its origin, cut to whole
        // seconds through INSTANT_SECONDS. Later pages reuse the origin stored by the previous
        // load, so their points line up with those already shown.
        final long startTs = page == 0 ? (Instant.now().atZone(ZoneId.of("UTC")).getLong(ChronoField.INSTANT_SECONDS) * 1000L) : graph.getHistoryStartTs();

        final long scale = graphPeriod.granularity.scale;

        // first shift ts for existing items
        final ArrayList<Value> values = graph.getValues();
        // Existing points are recomputed against the current origin so old and new x values share
        // one frame.
        for (final Value v : values) {
            v.x = (v.ts - startTs) * 1.0f / scale;
        }

        // Only the first stream is read; each (timestamp, value) pair becomes a Value relative to
        // startTs.
        final List<Value> result = Arrays.stream(streams[0].getValues()).map(new TimeScaleMapper(startTs, scale)).collect(Collectors.toList());
        // New points go in ahead of the old ones, then the list is sorted by Value's natural
        // order, so the insert position does not decide the final order.
        values.addAll(0, result);
        Collections.sort(values);

        // Both bounds fall back to 0 when neither the graph nor the stream held any point.
        if (values.isEmpty()) {
            graph.setMinY(0);
            graph.setMaxY(0);
        } else {
            graph.setMinY(minOrMaxY(values, true));
            graph.setMaxY(minOrMaxY(values, false));
        }

        graph.setHistoryStartTs(startTs);
    }

    @Override
    public void bindWidget(final ZenbefenService service, final Widget widget) {
        if (!widget.isActive()) {
            return;
        }

        final SimpleGraph graph = (SimpleGraph) widget;
        // The graph is emptied and put back on page 0 before the request goes out.
        graph.clear();
        graph.setOnLoading(true);
        graph.setPeriodPage(0);

        final GraphPeriod graphPeriod = graph.getPeriod();

        switch (getDashBoardType()) {
            case GROUP:
                service.sendActionSoon(new GetGroupGraphDataAction(graph.getId(), graph.getTargetId(), graphPeriod));
                break;
            case PAGE:
                final PageType pageType = getPageType();
                // With no page type no request is sent, and the graph stays in its loading state.
                if (pageType == null) {
                    break;
                }
                service.sendActionSoon(GetGraphDataAction.createGetPageSimpleGraphDataAction(graph, getSessionId(), graphPeriod, 0, pageType, getPageIndex()));
                break;
            default:
                service.sendActionSoon(GetGraphDataAction.createGetTileSimpleGraphDataAction(graph, getSessionId(), graphPeriod, 0));
                break;
        }
    }

    @Override
    public void unbindWidget(final ZenbefenService service, final Widget widget) {
        final SimpleGraph graph = (SimpleGraph) widget;

        graph.setOnLoading(false);
    }

    @Override
    public void handleResponse(final ZenbefenService service, final ServerResponse serverResponse) {
        if (!(serverResponse instanceof GraphDataResponse)) {
            return;
        }

        final GraphDataResponse response = (GraphDataResponse) serverResponse;
        // Responses for another device, with no widget list type, or for another dashboard type
        // are dropped.
        if (response.getTargetId() != getDeviceId() || response.getWidgetListType() == null ||
                response.getWidgetListType().dashboardType() != getDashBoardType()) {
            return;
        }
        final SparseArray<Widget> widgets = loadWidgets(service);
        if (widgets == null) {
            return;
        }

        final Widget widget = widgets.get(response.getWidgetId());
        if (!(widget instanceof SimpleGraph)) {
            return;
        }

        final SimpleGraph graph = (SimpleGraph) widget;
        // If no period is cached for this graph, the response's own period is used, so the
        // comparison below passes.
        GraphPeriod originGraphPeriod = service.getApp().getAppCache().getWelteRaCache()
                .getGraphCache(getDashBoardType(), graph.getTargetId(), graph.getId()).getGraphPeriod();
        if (originGraphPeriod == null) {
            originGraphPeriod = response.getGraphPeriod();
        }
        final GraphPeriod responseGraphPeriod = response.getGraphPeriod();
        final int requestedPage = response.getPage();

        // The error message is set from every response that reaches this point, even one whose
        // period no longer matches.
        final boolean noData = response.isNoData();
        if (noData) {
            graph.setErrorMessage(response.getMessage());
        } else {
            graph.setErrorMessage(null);
        }
        // A response for a period other than the cached one leaves loading, paging and values
        // untouched.
        if (originGraphPeriod == responseGraphPeriod) {
            graph.setOnLoading(false);
            graph.setPeriod(responseGraphPeriod);
            final int page = response.getPage();
            graph.setLastPageReached(noData);
            // An empty answer for a later page means the end was passed, so the page steps back by
            // one and the loaded points stay; no data for page 3 leaves the graph on page 2.
            if (page > 0 && noData) {
                graph.setPeriodPage(page - 1);
            } else {
                graph.setPeriodPage(page);
                // A page-0 answer replaces the whole series, while later pages are merged into it.
                if (requestedPage == 0) {
                    graph.clear();
                }
                if (!noData) {
                    GraphData data = response.getData();
                    if (data != null) {
                        loadHistoryValues(graph, originGraphPeriod, page, data);
                    }
                }
            }
        }
    }

}
