/*
 * Binds a SuperGraph widget to a chart view with a legend row, a values overlay, a period picker,
 * a title, a status text and a full-screen button. bindContent looks up those views and creates
 * three helper listeners. bindWidget and onBindExtras then give the helpers the current graph,
 * dashboard type, page and event listener, and onRecycle detaches and nulls them again, so the
 * binding calls rely on bindContent having run first. applyStyle sets a stream cap, and
 * bindWidget, the data requester and the legend listener each apply it by keeping only the leading
 * streams. Data requests go out as server actions through the event listener on a refresh gesture,
 * on a period change, and when a highlight gesture ends.
 */
package cc.zenbefen.dashboard.adapters.impl.displays;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.dashboard.adapters.CachedWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;
import app.dashboard.adapters.WidgetStyleListener;
import app.res3.ThemeAttrs;
import app.resources5.ResourceIds;
import app.widget.filter.PlanLimitHolder;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import com.google.android.material.color.MaterialColors;
import cc.zenbefen.client.protocol.action.widget.graph.GetGraphDataAction;
import cc.zenbefen.client.protocol.action.widget.graph.GetGroupGraphDataAction;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView;
import cc.zenbefen.dashboard.views.supergraph.GraphPeriodPickerView;
import cc.zenbefen.dashboard.views.supergraph.LegendLayoutBase;
import cc.zenbefen.dashboard.views.supergraph.LegendsLayout;
import cc.zenbefen.dashboard.views.supergraph.SuperChart;
import cc.zenbefen.dashboard.views.supergraph.SuperGraphAxisManager;
import cc.zenbefen.dashboard.views.supergraph.SuperGraphUtils;
import cc.zenbefen.dashboard.views.supergraph.ValuesLayout;
import cc.zenbefen.model.additional.GridMode;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream;
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.utils.TouchDelegateExpander;

import com.zenbefen.android.utils.cache.AppCache;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;

public class SuperGraphDisplayAdapter extends CachedWidgetAdapter
        implements WidgetStyleListener {

    private GraphDataRequester graphDataRequester;
    private LegendVisibilityListener legendVisibilityListener;
    private GraphActionClickListener graphActionClickListener;
    private GraphPeriodPickerView periodPicker;

    private SuperChart chart;
    private LegendsLayout legendsLayout;
    private ValuesLayout valuesLayout;
    private TextView errorText;
    private WidgetZenbefenMaterialTextView titleText;
    private ZenbefenMaterialIconView fullScreenButton;
    private TouchDelegateExpander fullScreenExpander;

    /**
     * These are the defaults for the full-size layout. createForTile overrides the first three
     * before any bind, and bindContent copies them into the chart and the requester.
     */
    private boolean autoScale = false;
    private int liveVisibleRange = 30;
    private int xLabelsCount = 5;
    /**
     * -1 means no cap. Any value of zero or below disables truncation, because every truncation
     * check requires a value above zero.
     */
    private int maxDataStreams = -1;

    /**
     * Builds the tile variant. It uses the tile layout through the two-argument base constructor
     * and replaces the grid-based label calculation with a fixed 10. It also turns on auto-scaling
     * with a live range of 60 and 10 default x labels, and these fields are set before bindContent
     * reads them.
     */
    @NonNull
    public static SuperGraphDisplayAdapter createForTile() {
        SuperGraphDisplayAdapter superGraphDisplayAdapter = new SuperGraphDisplayAdapter(LayoutIds.superGraphTile) {
            @Override
            protected int calculateColumns(SuperGraph superGraph) {
                return 10;
            }
        };
        superGraphDisplayAdapter.autoScale = true;
        superGraphDisplayAdapter.liveVisibleRange = 60;
        superGraphDisplayAdapter.xLabelsCount = 10;
        return superGraphDisplayAdapter;
    }

    @SuppressWarnings("WeakerAccess")
    public SuperGraphDisplayAdapter() {
        super(LayoutIds.superGraph);
    }

    @SuppressWarnings("SameParameterValue")
    private SuperGraphDisplayAdapter(@LayoutRes int layoutId) {
        super(layoutId, false);
    }

    /**
     * Hands the dashboard event listener to all three helpers that emit events. The selection
     * listener is reached through the chart, which is the only holder of it after bindContent.
     * Each helper drops its actions while its listener is null, so without this call no refresh,
     * paging, period or full-screen action is sent.
     */
    @Override
    public void onBindExtras(@NonNull View itemView, @NonNull DashboardEventListener listener) {
        super.onBindExtras(itemView, listener);
        graphDataRequester.setActionListener(listener);
        graphActionClickListener.setListener(listener);
        ((ValueSelectionListener) chart.getOnChartValueSelectedListener()).setActionListener(listener);
    }

    @Override
    public void applyInteractive(View v, @NonNull Widget widget, boolean interactiveViewsState) {
        super.applyInteractive(v, widget, interactiveViewsState);
        // Turning interactivity on resets the chart only when touch was off before. A chart that
        // is already interactive keeps its current state instead of being reset on every rebind.
        if (interactiveViewsState && !chart.isTouchAllowed()) {
            chart.resetChart();
        }
        chart.setTouchEnabled(interactiveViewsState);
        chart.setRefreshEnabled(interactiveViewsState);
    }

    /**
     * Pushes one widget's state into the views and helpers: it truncates the streams, remaps them,
     * configures the helpers, sets visibility and styling, fills the rows and picker, binds the
     * chart, and finally decides whether the status text shows.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void bindWidget(View view, @NonNull Widget widget) {
        super.bindWidget(view, widget);
        SuperGraph superGraph = (SuperGraph) widget;
        GraphPeriod graphPeriod = superGraph.getPeriod();

        // Only the first streams up to the plan limit are shown
        ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
        // Copying the leading sublist leaves the widget's own list untouched. Because only
        // trailing streams are dropped, row index i still names stream i of the full list that
        // LegendVisibilityListener indexes. For example, a cap of 3 on 5 streams binds streams 0
        // to 2.
        if (maxDataStreams > 0 && dataStreams.size() > maxDataStreams) {
            dataStreams = new ArrayList<>(dataStreams.subList(0, maxDataStreams));
        }

        // Only the streams that will be shown are remapped. When mapDataStream returns null, the
        // stream keeps its current data stream unchanged.
        for (GraphDataStream graphDataStream : dataStreams) {
            ValueDataStream mappedValueDataStream = mapDataStream(graphDataStream.getDataStream());
            if (mappedValueDataStream != null) {
                graphDataStream.getDataStream().set(mappedValueDataStream);
            }
        }

        // The requester and the selection listener both receive the adapter's timestamp as the id
        // they put into tile and page actions, and the dashboard type that selects between group,
        // page and tile actions.
        graphDataRequester.setGraph(superGraph, getTimestamp(), getDashBoardType2());
        graphDataRequester.setPage(getPageType(), getPageIndex());
        graphDataRequester.setMaxStreams(maxDataStreams);
        legendVisibilityListener.setGraph(superGraph);
        legendVisibilityListener.setDashboardType(getDashBoardType2());
        legendVisibilityListener.setMaxStreams(maxDataStreams);
        graphActionClickListener.setGraphId(superGraph);
        ((ValueSelectionListener) chart.getOnChartValueSelectedListener()).setGraph(superGraph, getTimestamp(), getDashBoardType2());
        ((ValueSelectionListener) chart.getOnChartValueSelectedListener()).setPage(getPageType(), getPageIndex());

        // Here and below, visibility is changed only when it differs from the wanted state, so a
        // rebind does not issue redundant setVisibility calls.
        if (superGraph.isAllowFullScreen()) {
            if (fullScreenButton.getVisibility() != View.VISIBLE) {
                fullScreenButton.setVisibility(View.VISIBLE);
            }
        } else if (fullScreenButton.getVisibility() == View.VISIBLE) {
            fullScreenButton.setVisibility(View.GONE);
        }

        TextAlignment textAlignment = superGraph.getTextAlignment();

        // The title shows only when it is enabled and the label is non-empty. It takes the
        // widget's font size, the alignment's gravity, and both the light and the dark theme
        // colors.
        if (superGraph.isShowTitle() && !TextUtils.isEmpty(superGraph.getLabel())) {
            if (titleText.getVisibility() != View.VISIBLE) {
                titleText.setVisibility(View.VISIBLE);
            }
            titleText.setFontSize(superGraph.getFontSize());
            titleText.setGravity(textAlignment.getGravity());
            titleText.setDualTextColors(superGraph.getThemeColor().getLightColor(), superGraph.getThemeColor().getDarkColor());
            titleText.setText(superGraph.getLabel());
        } else {
            if (titleText.getVisibility() != View.GONE) {
                titleText.setVisibility(View.GONE);
            }
        }

        // The text alignment is shared: it aligns the legend row here and the values overlay
        // further down.
        if (superGraph.isShowLegend()) {
            if (legendsLayout.getVisibility() != View.VISIBLE) {
                legendsLayout.setVisibility(View.VISIBLE);
            }
            legendsLayout.setLegendsAlignment(textAlignment);
        } else {
            if (legendsLayout.getVisibility() != View.GONE) {
                legendsLayout.setVisibility(View.GONE);
            }
        }

        // Both row layouts get the truncated list and whether the period is LIVE. When the period
        // changes without a rebind, onPeriodSelected later flips the per-row live flag.
        boolean isLiveMode = graphPeriod == GraphPeriod.LIVE;
        legendsLayout.setStreams(dataStreams, isLiveMode);
        valuesLayout.setStreams(dataStreams, isLiveMode);
        valuesLayout.setLegendsAlignment(textAlignment);

        periodPicker.setPeriods(graphPeriod, superGraph.getSelectedPeriods());

        // This local count shadows the field, which is only the chart default set in bindContent.
        // The per-widget value goes to both the chart and the requester, so a later LIVE rebind in
        // onPeriodSelected uses the same count.
        int xLabelsCount = calculateColumns(superGraph);

        chart.bindGraph(superGraph, dataStreams, xLabelsCount, autoScale);
        graphDataRequester.setXLabelsCount(xLabelsCount);

        // Non-interactive or inactive widgets never show a status message. INVISIBLE rather than
        // GONE keeps the text's layout space, so the chart does not shift when the text appears.
        if (!isInteractive() || !superGraph.isActive()) {
            if (errorText.getVisibility() != View.INVISIBLE) {
                errorText.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // When the chart has no data, a pending load shows the loading label. Otherwise the
        // widget's error message is shown, falling back to the no-data text when that message is
        // null or empty.
        if (chart.isEmpty()) {
            if (superGraph.isOnLoading()) {
                errorText.setText(ResourceIds.loadingLabel);
            } else {
                String error = superGraph.getErrorMessage();
                if (TextUtils.isEmpty(error)) {
                    errorText.setText(ResourceIds.noDataText);
                } else {
                    errorText.setText(error);
                }
            }
            if (errorText.getVisibility() != View.VISIBLE) {
                errorText.setVisibility(View.VISIBLE);
            }
        } else {
            if (errorText.getVisibility() != View.INVISIBLE) {
                errorText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A widget wider than COLUMNS_8's column count takes its x label count from the COLUMNS_24
     * grid; any other widget uses COLUMNS_8. The tile variant from createForTile overrides this
     * method to return 10.
     */
    protected int calculateColumns(SuperGraph superGraph) {
        return superGraph.getWidth() > GridMode.COLUMNS_8.getColumns() ?
                SuperGraphUtils.getMaxLabelsCount(superGraph, GridMode.COLUMNS_24) :
                SuperGraphUtils.getMaxLabelsCount(superGraph, GridMode.COLUMNS_8);
    }

    @Override
    public void setAppCache(@Nullable AppCache userProfile) {
        super.setAppCache(userProfile);
        // The null checks are needed because the helpers exist only between bindContent and
        // onRecycle. bindContent also passes the current appCache to a newly created requester.
        if (graphDataRequester != null) {
            graphDataRequester.setCache(userProfile);
        }
        if (legendVisibilityListener != null) {
            legendVisibilityListener.setCache(userProfile);
        }
    }

    @Override
    public void applyStyle(@Nullable PlanLimitHolder planLimitHolder) {
        // A null holder removes the cap by setting -1. Otherwise the enhanced-graph item limit
        // becomes the cap, and it reaches the helpers at the next bindWidget.
        this.maxDataStreams = planLimitHolder == null ? -1 :
                planLimitHolder.getWidgetItemCountLimit(WidgetType.ENHANCED_GRAPH);
    }

    /**
     * Looks up the views and builds the helpers for one view. The wiring below routes legend
     * clicks, period picks, refresh gestures, highlights and full-screen clicks to the nested
     * listener classes.
     */
    @Override
    protected void bindContent(Context context, @NonNull View view, @NonNull Widget widget) {
        chart = view.findViewById(ViewIds.chart);
        chart.setVisibleRangeLive(liveVisibleRange);
        chart.setDefaultXLabelsCount(xLabelsCount);

        valuesLayout = view.findViewById(ViewIds.valuesLayout);
        legendsLayout = view.findViewById(ViewIds.legendsLayout);

        errorText = view.findViewById(ViewIds.errorText);

        // A single LegendVisibilityListener serves both layouts. onLegendClick tells them apart by
        // the source layout it receives.
        legendVisibilityListener = new LegendVisibilityListener(chart, valuesLayout, legendsLayout);
        legendsLayout.setOnLegendClickListener(legendVisibilityListener);
        valuesLayout.setOnLegendClickListener(legendVisibilityListener);

        // The values overlay starts hidden and fully transparent. ValueSelectionListener fades it
        // in when a highlight starts and hides it once a fade-out finishes. Its background is the
        // theme background color with alpha 160 of 255, so the chart stays partly visible behind
        // it.
        valuesLayout.setVisibility(View.INVISIBLE);
        valuesLayout.setAlpha(0f);
        valuesLayout.setBackgroundColor(ColorUtils.setAlphaComponent(MaterialColors.getColor(valuesLayout, ThemeAttrs.backgroundColor), 160));

        titleText = view.findViewById(ViewIds.titleText);

        // titleText is passed as the message text that fades out together with the legends during
        // a highlight. errorText is passed as the text that shows the loading label when the next
        // page is requested.
        chart.setOnChartValueSelectedListener(new ValueSelectionListener(
                chart.getStreamHelper(), valuesLayout,
                legendsLayout, titleText, errorText
        ));
        chart.setHighlightBarView(valuesLayout);

        periodPicker = view.findViewById(ViewIds.periodPicker);

        // The requester shares the chart, errorText as its status text, and both row layouts, so a
        // period change updates them directly. It listens both to the period picker and to the
        // chart's refresh gesture.
        graphDataRequester = new GraphDataRequester(chart, errorText, legendsLayout, valuesLayout);
        graphDataRequester.setCache(appCache);
        graphDataRequester.setAutoScale(autoScale);
        periodPicker.setOnGraphPeriodSelectedListener(graphDataRequester);
        chart.setOnRefreshListener(graphDataRequester);

        graphActionClickListener = new GraphActionClickListener();
        fullScreenButton = view.findViewById(ViewIds.fullScreenButton);
        fullScreenButton.setOnClickListener(graphActionClickListener);
        // Registered as a layout-change listener, the expander is invoked whenever the button's
        // layout changes.
        fullScreenExpander = new TouchDelegateExpander(fullScreenButton, view);
        fullScreenButton.addOnLayoutChangeListener(fullScreenExpander);
    }

    /**
     * Clears the selection listener first: clear detaches the fade listener before cancelling, so
     * a running fade cannot touch the overlay. After that the chart is detached and reset, the
     * helpers drop their graph, cache and listener references, and every view field is nulled. The
     * adapter then holds nothing from the recycled view until bindContent runs again.
     */
    @Override
    protected void onRecycle(View view) {
        ((ValueSelectionListener) chart.getOnChartValueSelectedListener()).clear();
        chart.setRefreshEnabled(false);
        chart.setOnRefreshListener(null);
        chart.setOnChartValueSelectedListener(null);
        chart.resetChart();

        if (graphDataRequester != null) {
            graphDataRequester.clear();
        }
        if (legendVisibilityListener != null) {
            legendVisibilityListener.setCache(null);
            legendVisibilityListener.setGraph(null);
        }
        if (graphActionClickListener != null) {
            graphActionClickListener.setGraphId(null);
        }
        legendsLayout.clearItems();
        valuesLayout.clearItems();

        chart = null;
        valuesLayout = null;
        legendsLayout = null;
        errorText = null;
        legendVisibilityListener = null;
        titleText = null;
        periodPicker = null;
        graphDataRequester = null;
        // The button's listeners are removed before its fields are nulled, because
        // removeOnLayoutChangeListener needs the expander that is still stored in
        // fullScreenExpander.
        fullScreenButton.setOnClickListener(null);
        fullScreenButton.removeOnLayoutChangeListener(fullScreenExpander);
        fullScreenExpander = null;
        graphActionClickListener = null;
        fullScreenButton = null;
    }

    /**
     * On click, sends a full-screen WidgetAction for the bound graph's id. -1 marks that no graph
     * is bound, so clicks before setGraphId or after recycle send nothing.
     */
    private static final class GraphActionClickListener implements View.OnClickListener {

        private DashboardEventListener actionListener;
        private int graphId = -1;

        public void setListener(DashboardEventListener listener) {
            this.actionListener = listener;
        }

        public void setGraphId(SuperGraph graph) {
            this.graphId = graph == null ? -1 : graph.getId();
        }

        @Override
        public void onClick(View view) {
            if (graphId != -1 && actionListener != null) {
                actionListener.onPropertyUpdate(graphId, new WidgetAction(ViewIds.fullScreenAction));
            }
        }
    }

    /**
     * Reacts to chart highlight gestures. Starting a highlight fades the values overlay in and the
     * legends and title out. A selection or a miss updates one value row, and losing the selection
     * fades everything back. Ending a highlight requests the next history page, using the graph,
     * dashboard type, page and listener that the adapter pushes in.
     */
    private static final class ValueSelectionListener implements SuperChart.HighlightListener {

        private final SuperGraphAxisManager axisManager;
        private final ValuesLayout valuesLayout;
        private final LegendsLayout legendsLayout;
        private final TextView messageText;
        private final TextView loadingText;

        private SuperGraph graph;
        private DashBoardType dashboardType = DashBoardType.TILE;
        private AnimatorSet animatorSet;

        private PageType pageType;
        private long dataId;
        private int pageIndex;
        private DashboardEventListener actionListener;

        ValueSelectionListener(SuperGraphAxisManager axisManager, ValuesLayout valuesLayout,
                               LegendsLayout legendsLayout,
                               TextView messageText, TextView loadingText) {
            this.axisManager = axisManager;
            this.valuesLayout = valuesLayout;
            this.legendsLayout = legendsLayout;
            this.messageText = messageText;
            this.loadingText = loadingText;
        }

        /**
         * This listener is attached only to the fade-out set, so the overlay becomes INVISIBLE
         * only after it has fully faded. Every cancel path removes the listener first, so a
         * cancelled fade never hides the overlay.
         */
        private final Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (valuesLayout != null) {
                    valuesLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        /**
         * Nulling the graph makes onHighlightEnd do nothing after recycle.
         */
        public void clear() {
            graph = null;
            if (animatorSet != null) {
                animatorSet.removeListener(animationListener);
                animatorSet.cancel();
            }
        }

        void setActionListener(DashboardEventListener actionListener) {
            this.actionListener = actionListener;
        }

        // Requests the next page of the current period
        @Override
        public void onHighlightEnd() {
            if (graph != null) {
                // The guard prevents a second request while one is loading or after the last page.
                // The page is incremented and the loading flag is set before sending, so the
                // action carries the new page. For example, page 2 becomes 3 and the tile or page
                // action asks for page 3; the group action carries no page number.
                if (!graph.isOnLoading() && !graph.isLastPageReached()) {
                    graph.setPeriodPage(graph.getPeriodPage() + 1);
                    graph.setOnLoading(true);
                    loadingText.setText(ResourceIds.loadingLabel);
                    if (loadingText.getVisibility() != View.VISIBLE) {
                        loadingText.setVisibility(View.VISIBLE);
                    }
                    if (actionListener != null) {
                        switch (dashboardType) {
                            case GROUP: {
                                actionListener.onServerAction(
                                        new GetGroupGraphDataAction(graph.getId(), graph.getTargetId(), graph.getPeriod())
                                );
                                break;
                            }
                            case PAGE: {
                                // PAGE dashboards send nothing here until setPage has supplied a
                                // page type.
                                if (pageType != null) {
                                    actionListener.onServerAction(
                                            GetGraphDataAction.createGetPageSuperGraphDataAction(graph, dataId,
                                                    graph.getPeriod(),
                                                    graph.getPeriodPage(),
                                                    pageType, pageIndex)
                                    );
                                }
                                break;
                            }
                            default: {
                                actionListener.onServerAction(
                                        GetGraphDataAction.createGetTileSuperGraphDataAction(graph, dataId,
                                                graph.getPeriod(), graph.getPeriodPage())
                                );
                                break;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onHighlightStart() {
            // Any running fade is cancelled with its listener detached first, so an earlier
            // fade-out cannot hide the overlay that is about to appear. The overlay is reset to
            // alpha 0 and made VISIBLE before it fades to 1, while the legends and title fade to 0
            // over the platform's short animation time.
            if (animatorSet != null) {
                animatorSet.removeListener(animationListener);
                animatorSet.cancel();
            }

            valuesLayout.setAlpha(0f);
            valuesLayout.setVisibility(View.VISIBLE);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(valuesLayout, "alpha", 1f),
                    ObjectAnimator.ofFloat(legendsLayout, "alpha", 0f),
                    ObjectAnimator.ofFloat(messageText, "alpha", 0f)
            );
            animatorSet.setDuration(valuesLayout.getResources().getInteger(android.R.integer.config_shortAnimTime));
            animatorSet.start();
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            // The axis manager maps the chart highlight to a row of the values layout, and a
            // negative result means there is no row to update. The shown value is formatted and
            // colored for that row.
            int mappedIndex = axisManager.getHighlightIndex(h);
            if (mappedIndex >= 0) {
                float val = e.getY();
                valuesLayout.updateValue(mappedIndex,
                        axisManager.formatValue(mappedIndex, val),
                        axisManager.getColor(mappedIndex)
                );
            }
        }

        void setPage(PageType pageType, int pageIndex) {
            this.pageType = pageType;
            this.pageIndex = pageIndex;
        }

        void setGraph(SuperGraph graph, long dataId, DashBoardType dashBoardType) {
            this.graph = graph;
            this.dashboardType = dashBoardType;
            this.dataId = dataId;
        }

        @Override
        public void onNothingSelected() {
            // Reverses onHighlightStart. Only this set carries the end listener, so the overlay
            // ends INVISIBLE once it has faded out.
            if (animatorSet != null) {
                animatorSet.removeListener(animationListener);
                animatorSet.cancel();
            }

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(valuesLayout, "alpha", 0f),
                    ObjectAnimator.ofFloat(legendsLayout, "alpha", 1f),
                    ObjectAnimator.ofFloat(messageText, "alpha", 1f)
            );
            animatorSet.addListener(animationListener);
            animatorSet.setDuration(valuesLayout.getResources().getInteger(android.R.integer.config_shortAnimTime));
            animatorSet.start();
        }

        @Override
        public void onHighlightMissed(int xIndex, int dataSetIndex) {
            // For a missed highlight, the mapped row shows "--" in its theme color instead of
            // keeping its previous value.
            int mappedIndex = axisManager.getMappedIndex(xIndex, dataSetIndex);
            if (mappedIndex >= 0) {
                valuesLayout.updateValue(mappedIndex, "--", axisManager.getThemeColor(mappedIndex));
            }
        }

    }

    /**
     * Requests graph data on refresh gestures and period picks, and updates the rows and the chart
     * when the period changes. The action type follows the dashboard type: GROUP sends a group
     * action without a page, PAGE sends a page action only when a page type is set, and any other
     * type sends a tile action. It holds the graph, device id, page, cap, auto-scale flag and
     * label count that the adapter pushes in.
     */
    private static final class GraphDataRequester implements GraphPeriodPickerView.OnPeriodSelectedListener, SuperChart.RefreshListener {

        private final LegendsLayout legendsLayout;
        private final ValuesLayout valuesLayout;
        private final SuperChart chart;
        private final TextView statusText;
        private SuperGraph graph;
        private PageType pageType;

        private AppCache cache;
        private DashboardEventListener actionListener;
        private DashBoardType dashboardType = DashBoardType.TILE;
        private long deviceId;
        private int pageId;

        private int maxStreams = -1;
        private boolean autoScale = false;
        private int xLabelsCount = 5;

        GraphDataRequester(SuperChart chart, TextView statusText,
                           LegendsLayout legendsLayout, ValuesLayout valuesLayout) {
            this.legendsLayout = legendsLayout;
            this.valuesLayout = valuesLayout;
            this.chart = chart;
            this.statusText = statusText;
        }

        @Override
        public void onRefresh(SuperChart superChart) {
            if (actionListener != null && graph != null) {
                // A refresh re-requests page 0 of the current period. In LIVE it sends nothing.
                if (graph.getPeriod() != GraphPeriod.LIVE) {
                    switch (dashboardType) {
                        case GROUP: {
                            actionListener.onServerAction(
                                    new GetGroupGraphDataAction(graph.getId(), graph.getTargetId(), graph.getPeriod())
                            );
                            break;
                        }
                        case PAGE: {
                            if (pageType != null) {
                                actionListener.onServerAction(
                                        GetGraphDataAction.createGetPageSuperGraphDataAction(graph, deviceId,
                                                graph.getPeriod(), 0, pageType, pageId)
                                );
                            }
                            break;
                        }
                        default: {
                            actionListener.onServerAction(
                                    GetGraphDataAction.createGetTileSuperGraphDataAction(graph, deviceId, graph.getPeriod(), 0)
                            );
                            break;
                        }
                    }
                }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onPeriodSelected(GraphPeriodPickerView graphPeriodPickerView, GraphPeriod graphPeriod) {
            // Re-selecting the current period does nothing. Otherwise the new period is stored on
            // the graph and, when the graph has a target id other than -1, also in the graph's
            // cache entry.
            if (graph == null) {
                return;
            }

            if (graph.getPeriod() == graphPeriod) {
                return;
            }

            graph.setPeriod(graphPeriod);
            if (cache != null && graph.getTargetId() != -1) {
                cache.getWelteRaCache().getGraphCache(dashboardType, graph.getTargetId(), graph.getId())
                        .setGraphPeriod(graphPeriod);
            }

            // This is the same truncation as in bindWidget, so counter i matches the row indices
            // of both layouts.
            ArrayList<GraphDataStream> dataStreams = graph.getDataStreams();
            if (maxStreams > 0 && dataStreams.size() > maxStreams) {
                dataStreams = new ArrayList<>(dataStreams.subList(0, maxStreams));
            }

            int i = 0;
            for (GraphDataStream graphDataStream : dataStreams) {
                if (!graphDataStream.isLiveSupported()) {
                    // A stream without live support is dimmed in live mode, as bind does, and
                    // active again for the other periods.
                    boolean live = graphPeriod != GraphPeriod.LIVE;
                    // Rows change only when their live state differs. The chart's stream
                    // visibility is then reapplied from the stream's own visible flag. For
                    // example, switching a stream without live support to LIVE sets its flag to
                    // false, and switching back to a history period sets it to true.
                    if (valuesLayout.isLive(i) != live) {
                        valuesLayout.setLive(i, live);
                        legendsLayout.setLive(i, live);
                        chart.setStreamVisible(i, graphDataStream.isVisible());
                    }
                }
                i++;
            }

            // An inactive graph keeps the new period and the updated rows, but sends no request
            // and leaves the chart as it was.
            if (!graph.isActive()) {
                return;
            }

            // Any refresh in progress on the chart is cancelled before the switch.
            chart.cancelRefresh();
            if (graphPeriod == GraphPeriod.LIVE) {
                // LIVE data that is already loaded is rebound at once, using the stored label
                // count and auto-scale flag. Otherwise, as for every history period, the loading
                // label is shown, the graph is marked as loading, and page 0 of the new period is
                // requested.
                if (graph.isLiveLoaded()) {
                    chart.bindGraph(graph, dataStreams, xLabelsCount, autoScale);
                    if (statusText.getVisibility() != View.INVISIBLE) {
                        statusText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    statusText.setText(ResourceIds.loadingLabel);
                    if (statusText.getVisibility() != View.VISIBLE) {
                        statusText.setVisibility(View.VISIBLE);
                    }

                    graph.setOnLoading(true);
                    if (actionListener != null) {
                        switch (dashboardType) {
                            case GROUP: {
                                actionListener.onServerAction(
                                        new GetGroupGraphDataAction(graph.getId(), graph.getTargetId(), graphPeriod)
                                );
                                break;
                            }
                            case PAGE: {
                                if (pageType != null) {
                                    actionListener.onServerAction(
                                            GetGraphDataAction.createGetPageSuperGraphDataAction(graph, deviceId, graphPeriod, 0,
                                                    pageType, pageId)
                                    );
                                }
                                break;
                            }
                            default: {
                                actionListener.onServerAction(
                                        GetGraphDataAction.createGetTileSuperGraphDataAction(graph, deviceId, graphPeriod, 0)
                                );
                                break;
                            }
                        }
                    }
                }
            } else {
                statusText.setText(ResourceIds.loadingLabel);
                if (statusText.getVisibility() != View.VISIBLE) {
                    statusText.setVisibility(View.VISIBLE);
                }

                graph.setOnLoading(true);
                if (actionListener != null) {
                    switch (dashboardType) {
                        case GROUP: {
                            actionListener.onServerAction(
                                    new GetGroupGraphDataAction(graph.getId(), graph.getTargetId(), graphPeriod)
                            );
                            break;
                        }
                        case PAGE: {
                            if (pageType != null) {
                                actionListener.onServerAction(
                                        GetGraphDataAction.createGetPageSuperGraphDataAction(graph, deviceId, graphPeriod, 0,
                                                pageType, pageId)
                                );
                            }
                            break;
                        }
                        default: {
                            actionListener.onServerAction(
                                    GetGraphDataAction.createGetTileSuperGraphDataAction(graph, deviceId, graphPeriod, 0)
                            );
                            break;
                        }
                    }
                }
            }
        }

        /**
         * After this call, onRefresh sends nothing because it needs both a listener and a graph,
         * and onPeriodSelected returns early on the null graph.
         */
        public void clear() {
            this.graph = null;
            this.cache = null;
            this.actionListener = null;
        }

        public void setActionListener(DashboardEventListener listener) {
            this.actionListener = listener;
        }

        public void setCache(AppCache userProfile) {
            this.cache = userProfile;
        }

        void setAutoScale(boolean autoScale) {
            this.autoScale = autoScale;
        }

        void setMaxStreams(int maxStreams) {
            this.maxStreams = maxStreams;
        }

        void setPage(PageType pageType, int pageId) {
            this.pageType = pageType;
            this.pageId = pageId;
        }

        void setGraph(SuperGraph graph, long deviceId, DashBoardType dashBoardType) {
            this.graph = graph;
            this.dashboardType = dashBoardType;
            this.deviceId = deviceId;
        }

        public void setXLabelsCount(int xLabelsCount) {
            this.xLabelsCount = xLabelsCount;
        }

    }

    /**
     * Handles a visibility toggle from either the legend row or the values overlay, using the
     * stream index i that both layouts share with the full stream list.
     */
    private static final class LegendVisibilityListener implements LegendLayoutBase.LegendClickListener {

        private final LegendsLayout legendsLayout;
        private final ValuesLayout valuesLayout;
        private final SuperChart chart;
        private SuperGraph graph;
        private DashBoardType dashboardType = DashBoardType.TILE;
        private AppCache cache;
        private int maxStreams = -1;

        LegendVisibilityListener(SuperChart chart, ValuesLayout valuesLayout, LegendsLayout legendsLayout) {
            this.chart = chart;
            this.valuesLayout = valuesLayout;
            this.legendsLayout = legendsLayout;
        }

        // Keeps legends, values, chart and cached state in sync
        @Override
        public void onLegendClick(LegendLayoutBase from, int i, boolean visible) {
            // The layout that was not clicked is updated to match the clicked one. The chart
            // stream is shown or hidden, and the stream's visible flag on the graph is set before
            // the chart is rebound.
            if (from == valuesLayout) {
                legendsLayout.setVisible(i, visible);
            } else if (from == legendsLayout) {
                valuesLayout.setVisible(i, visible);
            }
            chart.setStreamVisible(i, visible);
            if (graph != null) {
                ArrayList<GraphDataStream> dataStreams = graph.getDataStreams();
                GraphDataStream graphDataStream = dataStreams.get(i);
                graphDataStream.setVisible(visible);

                ArrayList<GraphDataStream> newDataStreams = dataStreams;
                if (maxStreams > 0 && dataStreams.size() > maxStreams) {
                    newDataStreams = new ArrayList<>(dataStreams.subList(0, maxStreams));
                }

                // The rebind takes its label count and scaling flag from the chart's current
                // getters, not from the adapter's values.
                chart.bindGraph(graph, newDataStreams, chart.getyAxisLabelsCount(), chart.isOverrideYAxis());
            }

            // The visibility is written to the graph's cache entry only when both a cache and a
            // graph are set.
            if (cache != null && graph != null) {
                cache.getWelteRaCache().getGraphCache(dashboardType, graph.getTargetId(), graph.getId())
                        .setGraphStreamVisibility(i, visible);
            }
        }

        void setCache(AppCache cache) {
            this.cache = cache;
        }

        void setDashboardType(DashBoardType dashboardType) {
            this.dashboardType = dashboardType;
        }

        void setMaxStreams(int maxStreams) {
            this.maxStreams = maxStreams;
        }

        void setGraph(SuperGraph graph) {
            this.graph = graph;
        }
    }

}
