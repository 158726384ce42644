/*
 * Resets a SuperGraph widget and requests its graph data when the widget is bound, then merges
 * each matching GraphDataResponse into the widget's streams. Responses go one of two ways: live
 * data replaces each stream's live values, and history pages are prepended to the stored values.
 * Both ways turn timestamps into x positions measured in units of the period's granularity scale,
 * and normalizeValues sorts and de-duplicates them. updateHistoryRange then recomputes the y
 * bounds and the window fields (history start, history end, period start, previous page end,
 * missed page count) on the widget. Live points are placed relative to the live start timestamp
 * that bindWidget sets.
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
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream;
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph;
import cc.zenbefen.model.core.widget.displays.supergraph.Value;
import cc.zenbefen.service.ZenbefenService;

import kotlin.Pair;

import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class EnhancedGraphWidget extends WidgetHandler {

	public EnhancedGraphWidget(DashBoardType dashBoardType, int deviceId, long sessionId, PageType pageType, int pageIndex) {
		super(WidgetType.ENHANCED_GRAPH, dashBoardType, deviceId, sessionId, pageType, pageIndex, getWidgetIds(dashBoardType));
	}

	/**
	 * Picks the id array passed to the base class: one id for GROUP dashboards and another for
	 * every other dashboard type.
	 */
	private static int[] getWidgetIds(DashBoardType dashBoardType) {
		switch (dashBoardType) {
			case GROUP:
				return new int[]{166};
			default:
				return new int[]{60};
		}
	}

	@Override
	public void bindWidget(ZenbefenService zenbefenService, Widget w) {
		// Inactive widgets are left as they are and no request is sent.
		if (!w.isActive()) {
			return;
		}
		SuperGraph widget = (SuperGraph) w;
		// Clearing the widget and resetting the page to 0 makes the next response start from a
		// fresh first page. The live start is set to the current time so live points can be
		// measured against it.
		widget.clear();
		widget.setLiveStartTs(System.currentTimeMillis());
		widget.setOnLoading(true);
		widget.setPeriodPage(0);
		GraphPeriod graphPeriod = widget.getPeriod();
		switch (getDashBoardType()) {
			case GROUP: {
				zenbefenService.sendActionSoon(new GetGroupGraphDataAction(widget.getId(), widget.getTargetId(), graphPeriod));
			}
			break;
			case PAGE: {
				PageType pageType = getPageType();
				// With no page type, no request is sent and the widget stays flagged as loading.
				if (pageType != null) {
					zenbefenService.sendActionSoon(GetGraphDataAction.createGetPageSuperGraphDataAction(widget, getSessionId(), graphPeriod, 0, pageType, getPageIndex()));
				}
			}
			break;
			default:
				zenbefenService.sendActionSoon(GetGraphDataAction.createGetTileSuperGraphDataAction(widget, getSessionId(), graphPeriod, 0));
				break;
		}
	}

	@Override
	public void unbindWidget(ZenbefenService zenbefenService, Widget w) {
		((SuperGraph) w).setOnLoading(false);
	}

	@Override
	public void handleResponse(ZenbefenService zenbefenService, ServerResponse serverResponse) {
		if (serverResponse instanceof GraphDataResponse) {
			GraphDataResponse response = (GraphDataResponse) serverResponse;
			// Responses are ignored if they target another device, have no widget list type, or
			// belong to a different dashboard type.
			if (response.getTargetId() != getDeviceId() || response.getWidgetListType() == null || response.getWidgetListType().dashboardType() != getDashBoardType()) {
				return;
			}
			final SparseArray<Widget> widgets = loadWidgets(zenbefenService);
			if (widgets == null) {
				return;
			}
			Widget widget = widgets.get(response.getWidgetId());
			if (!(widget instanceof SuperGraph)) {
				return;
			}
			final SuperGraph superGraph = (SuperGraph) widget;

			// A period cached for this widget takes precedence over the response's period, which
			// is used only when nothing is cached. A response whose period differs from the cached
			// one matches neither branch below and changes nothing.
			final GraphPeriod cachedPeriod = zenbefenService.getApp().getAppCache().getWelteRaCache().getGraphCache(getDashBoardType(), superGraph.getTargetId(), superGraph.getId()).getGraphPeriod();
			GraphPeriod period = cachedPeriod == null ? response.getGraphPeriod() : cachedPeriod;

			final GraphPeriod currentPeriod = response.getGraphPeriod();
			final int currentPage = response.getPage();
			final boolean noData = response.isNoData();

			if (noData) {
				superGraph.setErrorMessage(response.getMessage());
			} else {
				superGraph.setErrorMessage(null);
			}

			// Live data is applied only when both the expected period and the response period are
			// LIVE.
			if (period == GraphPeriod.LIVE && currentPeriod == GraphPeriod.LIVE) {
				superGraph.setPeriod(GraphPeriod.LIVE);
				superGraph.setPeriodPage(currentPage);
				superGraph.setOnLoading(false);
				superGraph.setLastPageReached(false);

				if (noData) {
					return;
				}

				GraphData data = response.getData();
				if (data == null) {
					return;
				}

				final ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();

				// Live values are cleared first, so each live response replaces the previous live
				// data instead of adding to it.
				for (GraphDataStream dataStream : dataStreams) {
					ArrayList<Value> liveValues = dataStream.getLiveValues();
					liveValues.clear();
				}

				applyLiveData(superGraph, dataStreams, data);
			} else if (period == currentPeriod) {
				superGraph.setOnLoading(false);
				superGraph.setPeriod(currentPeriod);
				final ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
				// An empty page after the first means there is no older data. The page index steps
				// back one and the last page is flagged. The range is still recomputed for the
				// window of the requested page, for example 24 × 3600000 × 3 ms before now for
				// page 2 with count 24 and an hourly scale.
				if (currentPage > 0 && noData) {
					superGraph.setPeriodPage(currentPage - 1);
					superGraph.setLastPageReached(true);
					final long scale = period.granularity.scale;
					// The current time is truncated to whole seconds and then expressed in
					// milliseconds.
					final long nowMs = 1000 * Instant.now().atZone(ZoneId.of("UTC")).getLong(ChronoField.INSTANT_SECONDS);
					final long previousPageStartTs = nowMs - (period.count * scale * (currentPage + 1));
					updateHistoryRange(superGraph, currentPage, previousPageStartTs, scale, nowMs);
				} else {
					superGraph.setPeriodPage(currentPage);
					superGraph.setLastPageReached(noData);

					// Page 0 starts from empty history; later pages are added to the values
					// already loaded.
					if (currentPage == 0) {
						for (GraphDataStream dataStream : dataStreams) {
							ArrayList<Value> values = dataStream.getValues();
							values.clear();
						}
					}

					if (noData) {
						return;
					}

					GraphData data = response.getData();
					if (data == null) {
						return;
					}

					applyHistoryData(superGraph, dataStreams, period, currentPage, data);
				}
			}
		}
	}

	/**
	 * Sorts values by their natural order, recomputes x = (ts − startTs) / scale, and removes any
	 * value whose x is not strictly greater than the last kept x. With startTs 0 and scale 60000,
	 * two values at ts 60000 both get x 1.0, so the second is dropped. Because the starting x is
	 * −10000, values at or below that position are also removed.
	 */
	private static void normalizeValues(ArrayList<Value> values, final long startTs, final long scale) {
		Collections.sort(values);
		Iterator<Value> iterator = values.iterator();
		float x = -10000;
		while (iterator.hasNext()) {
			Value next = iterator.next();
			next.x = 1.00f * (next.ts - startTs) / scale;
			if (Float.compare(x, next.x) != -1) {
				iterator.remove();
			} else {
				x = next.x;
			}
		}
	}

	/**
	 * Applies history data to the data streams and updates the history range of the graph.
	 * For the LIVE period the data is applied as live data instead.
	 *
	 * @param superGraph      the widget
	 * @param dataStreams     the datastreams
	 * @param graphPeriod     the demanded graphperiod
	 * @param pageNumber      the demanded pagenumber
	 * @param serverGraphData the retrieved data
	 */
	private void applyHistoryData(final SuperGraph superGraph, final ArrayList<GraphDataStream> dataStreams,
								  final GraphPeriod graphPeriod, final int pageNumber,
								  final GraphData serverGraphData) {
		if (graphPeriod == GraphPeriod.LIVE) {
			applyLiveData(superGraph, dataStreams, serverGraphData);
			return;
		}
		// If the number of streams differs from the widget's, nothing is applied and the range is
		// not updated.
		if (dataStreams.size() != serverGraphData.getStreams().length) {
			return;
		}
		final long scale = graphPeriod.granularity.scale;
		final long nowMs = 1000 * Instant.now().atZone(ZoneId.of("UTC")).getLong(ChronoField.INSTANT_SECONDS);
		// The start of the requested page window. For count 24, scale 3600000 and page 1, it is 48
		// hours before now.
		final long startTs = nowMs - (graphPeriod.count * scale * (pageNumber + 1));

		int index = 0;

		for (Stream stream : serverGraphData.getStreams()) {
			GraphDataStream graphDataStream = dataStreams.get(index);
			final ArrayList<Value> values = graphDataStream.getValues();
			//update old startTs to new one
			for (Value value : values) {
				value.x = 1.0f * (value.ts - startTs) / scale;
			}
			Pair[] streamData = stream.getValues();

			// Empty streams are skipped, but the index still advances so later server streams stay
			// aligned with the widget's streams.
			if (streamData.length == 0) {
				index++;
				continue;
			}

			final ArrayList<Value> newValues = new ArrayList<>();
			for (Pair pair : streamData) {
				// Each pair must hold a Long timestamp in milliseconds and a Double y value; any
				// other type throws ClassCastException.
				float yValue = ((Double) pair.getSecond()).floatValue();
				long ts = (Long) pair.getFirst();
				final float x = 1.00f * (ts - startTs) / scale;
				newValues.add(new Value(x, yValue, ts));
			}
			if (index < dataStreams.size()) {
				// Older page data goes in front; normalizeValues then sorts the list and drops
				// duplicate x positions.
				values.addAll(0, newValues);
				normalizeValues(values, startTs, scale);
			}
			index++;
		}

		updateHistoryRange(superGraph, pageNumber, startTs, scale, nowMs);
	}

	/**
	 * Applies live data to the data streams.
	 *
	 * @param superGraph      the graphwidget
	 * @param dataStreams     the datastreams
	 * @param serverGraphData the retrieved data
	 */
	private void applyLiveData(final SuperGraph superGraph, final ArrayList<GraphDataStream> dataStreams, final GraphData serverGraphData) {
		// If the stream counts differ, nothing is applied and the live loaded flag is not set.
		if (dataStreams.size() != serverGraphData.getStreams().length) {
			return;
		}
		final long scale = GraphPeriod.LIVE.granularity.scale;
		// minTs starts at the live start and is lowered to the earliest received point, which
		// becomes the new x origin.
		long minTs = superGraph.getLiveStartTs();
		final long startTs = minTs;
		int index = 0;
		for (Stream stream : serverGraphData.getStreams()) {
			GraphDataStream graphDataStream = dataStreams.get(index);
			Pair[] streamData = stream.getValues();
			if (streamData.length == 0) {
				index++;
				continue;
			}

			final ArrayList<Value> newValues = new ArrayList<>();
			for (Pair pair : streamData) {
				float yValue = ((Double) pair.getSecond()).floatValue();
				long ts = (Long) pair.getFirst();
				// Reading stops at the first point later than the live start, so any points after
				// it in that stream are skipped.
				if (ts > startTs) {
					break;
				}
				minTs = Math.min(ts, minTs);
				final float x = 1.00f * (ts - startTs) / scale;
				newValues.add(new Value(x, yValue, ts));
			}

			// Streams without live support get no live values.
			if (graphDataStream.isLiveSupported() && index < dataStreams.size() && !newValues.isEmpty()) {
				ArrayList<Value> liveValues = graphDataStream.getLiveValues();
				liveValues.addAll(0, newValues);
			}
			index++;
		}

		// All live values are re-based on minTs, so the earliest point sits at x 0. For example,
		// with a live start of 1000000, an earliest ts of 940000 and a scale of 1000, the old
		// start lands at x 60.
		for (GraphDataStream stream : dataStreams) {
			ArrayList<Value> values = stream.getLiveValues();
			for (Value value : values) {
				value.x = 1.00f * (value.ts - minTs) / scale;
			}
			normalizeValues(values, minTs, scale);
			if (values.isEmpty()) {
				stream.setMinYLive(0);
				stream.setMaxYLive(0);
			} else {
				stream.setMinYLive(findExtremeY(values, true));
				stream.setMaxYLive(findExtremeY(values, false));
			}
		}
		superGraph.setLiveLoaded();

		// Moving the live start back to the earliest point makes later live responses measure from
		// that same origin.
		if (startTs != minTs) {
			superGraph.setLiveStartTs(minTs);
		}
	}

	/**
	 * Requires a non-empty list, since it reads the first element; both callers check for
	 * emptiness first.
	 */
	private static float findExtremeY(ArrayList<Value> values, boolean findMin) {
		float result = values.get(0).y;
		for (int i = 1; i < values.size(); i++) {
			Value v = values.get(i);
			if (findMin) {
				result = Math.min(result, v.y);
			} else {
				result = Math.max(result, v.y);
			}
		}
		return result;
	}


	/**
	 * Recomputes y bounds for each stream and sets the widget's history window from the earliest
	 * and latest timestamps across all streams.
	 */
	private static void updateHistoryRange(final SuperGraph superGraph, final int pageNumber, final long startTs, final long scale, final long nowMs) {
		final ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
		long minTs = Long.MAX_VALUE;
		long maxTs = Long.MIN_VALUE;
		for (GraphDataStream dataStream : dataStreams) {
			ArrayList<Value> values = dataStream.getValues();
			if (values.isEmpty()) {
				dataStream.setMinY(0);
				dataStream.setMaxY(0);
			} else {
				// Relies on each list being sorted by normalizeValues, so the first and last
				// values are the earliest and latest.
				minTs = Math.min(values.get(0).ts, minTs);
				maxTs = Math.max(values.get(values.size() - 1).ts, maxTs);
				dataStream.setMinY(findExtremeY(values, true));
				dataStream.setMaxY(findExtremeY(values, false));
			}
		}
		// If every stream is empty, only the y bounds are reset and the window fields stay
		// unchanged.
		if (minTs != Long.MAX_VALUE) {
			final GraphPeriod period = superGraph.getPeriod();
			// Data reaches back before the requested window, so the streams are re-based on the
			// earliest timestamp.
			if (minTs < startTs) {
				for (GraphDataStream dataStream : dataStreams) {
					ArrayList<Value> values = dataStream.getValues();
					for (Value value : values) {
						value.x = 1.00f * (value.ts - minTs) / scale;
					}
					normalizeValues(values, minTs, scale);
				}
				superGraph.setHistoryStartTs(minTs);
				// History length in granularity units; 30 hours of data with an hourly scale gives
				// 30.
				final long historyEnd = (nowMs - minTs) / period.granularity.scale;
				superGraph.setHistoryEnd(historyEnd);
				// When the data reaches into the requested window and no pages were missed, the
				// window begins at that window start's offset from minTs.
				if (maxTs >= startTs && (superGraph.getMissedPageCount() <= 0)) {
					final long periodStart = (int) ((startTs - minTs) * 1.00f / scale);
					superGraph.setPeriodStart(periodStart);
					superGraph.setPreviousPageEnd(periodStart);
					superGraph.setMissedPageCount(0);
				} else if (pageNumber > 0) {
					final int pageCount = superGraph.getMissedPageCount() + 1;
					superGraph.setMissedPageCount(pageCount);
					final long periodStart = historyEnd - ((long) pageCount * period.count);
					superGraph.setPeriodStart(periodStart);
					superGraph.setPreviousPageEnd(periodStart);
				} else {
					superGraph.setPeriodStart(historyEnd - period.count);
					final int pageCount = (int) ((nowMs - maxTs) / (period.count * period.granularity.scale) + 1);
					final long previousPageEnd = historyEnd - ((long) pageCount * period.count);
					superGraph.setPreviousPageEnd(previousPageEnd);
					superGraph.setMissedPageCount(pageCount);
				}
			} else if (minTs > startTs) {
				if (pageNumber > 0) {
					for (GraphDataStream dataStream : dataStreams) {
						ArrayList<Value> values = dataStream.getValues();
						for (Value value : values) {
							value.x = 1.00f * (value.ts - minTs) / scale;
						}
						normalizeValues(values, minTs, scale);
					}
					superGraph.setHistoryStartTs(minTs);
				} else {
					superGraph.setHistoryStartTs(startTs);
				}
				superGraph.setPeriodStart(0);
				superGraph.setPreviousPageEnd(0);
				final long historyEnd = (nowMs - superGraph.getHistoryStartTs()) / period.granularity.scale;
				superGraph.setHistoryEnd(historyEnd);
				superGraph.setMissedPageCount(0);
			} else {
				superGraph.setPeriodStart(0);
				superGraph.setPreviousPageEnd(0);
				superGraph.setHistoryStartTs(startTs);
				superGraph.setHistoryEnd((long) (pageNumber + 1) * period.count);
				superGraph.setMissedPageCount(0);
			}
		}
	}
}
