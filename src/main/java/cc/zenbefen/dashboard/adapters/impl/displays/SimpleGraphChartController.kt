/*
 * Connects a simple graph chart, its value selection and its period picker to server data requests
 * and to the summary and highlight text. Paging state lives on the bound SimpleGraph: requestData
 * stores the page and raises isOnLoading, and the load-more and refresh callbacks skip while that
 * flag is set. The caller must set graph and actionListener, plus pageType for page dashboards,
 * before any request goes out; reset drops them along with the cache. Selecting a point fades the
 * summary out and the highlight in, and clearing the selection reverses this.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.dashboard.adapters.DashboardEventListener
import app.resources5.ResourceIds
import cc.zenbefen.client.protocol.action.widget.graph.GetGraphDataAction
import cc.zenbefen.client.protocol.action.widget.graph.GetGroupGraphDataAction
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView
import cc.zenbefen.dashboard.views.simplegraph.SimpleChart
import cc.zenbefen.dashboard.views.supergraph.GraphPeriodPickerView
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import com.zenbefen.android.utils.cache.AppCache
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.text.DecimalFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal class SimpleGraphChartController(private val chart: SimpleChart,
                                 private val summaryLayout: LinearLayout,
                                 private val summaryValue: WidgetZenbefenMaterialTextView,
                                 private val highlightLayout: LinearLayout,
                                 private val highlightLabel: TextView,
                                 private val highlightValue: WidgetZenbefenMaterialTextView)
        : SimpleChart.SimpleChartListener, OnChartValueSelectedListener, GraphPeriodPickerView.OnPeriodSelectedListener {

    var graph: SimpleGraph? = null
    /**
     * Passed to the tile and page data actions; the group action does not use it.
     */
    var timestamp: Long = 0

    var pageType: PageType? = null
    var pageId: Int = 0

    var actionListener: DashboardEventListener? = null

    var appCache: AppCache? = null

    /**
     * When false, the summary stays visible while a point is highlighted.
     */
    var animateSummary: Boolean = false

    var titleText: CharSequence? = null
    var units: String? = null
    var dateFormatter: DateTimeFormatter? = null
    var dashboardType = DashBoardType.TILE
    var numberFormat: DecimalFormat = DecimalsFormat.NO_FRACTION.localeDecimalFormat

    /**
     * Read once at construction, so highlighted dates use the zone in effect at that time.
     */
    private val zoneId = ZoneId.systemDefault()

    override fun onLoadMore(chart: SimpleChart) {
        graph?.let {
            // Requests the page after the current one, e.g. periodPage 2 requests page 3; skipped
            // while a load is running or after the last page was reached.
            if (!it.isOnLoading && !it.isLastPageReached) {
                requestData(it.periodPage + 1)
            }
        }
    }

    override fun onAggregateValue(simpleChart: SimpleChart, value: Float) {
        // Units are appended only when summary units are enabled and units are non-empty;
        // otherwise just the formatted number is shown.
        summaryValue.text = if (graph?.isSummaryUnitsEnabled == true && !units.isNullOrEmpty()) {
            SpannableStringBuilder().apply {
                append(numberFormat.format(value))
                append(WidgetDisplayValue.formatSuffix(units!!))
            }
        } else {
            numberFormat.format(value)
        }
    }

    override fun onRefreshRequested(chart: SimpleChart) {
        graph?.let {
            if (!it.isOnLoading) {
                requestData(0)
            }
        }
    }

    /**
     * Requests graph data for the given period page.
     * @param page of period, starting with 0
     */
    private fun requestData(page: Int) {
        // Without a listener or a graph, nothing is sent and the paging state is left untouched.
        val currentListener = actionListener ?: return
        val graphWidget = graph ?: return

        // Stored before sending so the guards in onLoadMore and onRefreshRequested see a load in
        // progress.
        graphWidget.periodPage = page
        graphWidget.isOnLoading = true
        when (dashboardType) {
            DashBoardType.TILE -> {
                val action = GetGraphDataAction.createGetTileSimpleGraphDataAction(
                        graphWidget, timestamp, graphWidget.period, page
                )
                currentListener.onServerAction(action)
            }
            DashBoardType.PAGE -> {
                // Page dashboards need a page type; without one the method returns after
                // periodPage and isOnLoading are set, and no action is sent.
                val currentPageType = pageType ?: return
                val action = GetGraphDataAction.createGetPageSimpleGraphDataAction(
                        graphWidget, timestamp, graphWidget.period, page, currentPageType, pageId)
                currentListener.onServerAction(action)
            }
            DashBoardType.GROUP -> {
                // Group requests carry only the widget id, target id and period, so the page and
                // timestamp are not sent.
                val action = GetGroupGraphDataAction(graphWidget.id, graphWidget.targetId, graphWidget.period)
                currentListener.onServerAction(action)
            }
            else -> {
                val action = GetGraphDataAction.createGetTileSimpleGraphDataAction(
                        graphWidget, timestamp, graphWidget.period, page
                )
                currentListener.onServerAction(action)
            }
        }
    }

    /**
     * Only the graph, listener and cache are cleared; formatting fields and page info keep their
     * values for the next binding.
     */
    fun reset() {
        graph = null
        actionListener = null
        appCache = null
    }

    override fun onPeriodSelected(pickerView: GraphPeriodPickerView, period: GraphPeriod) {
        val graphWidget = graph ?: return
        // Picking the current period again, or any period on an inactive widget, changes nothing.
        if (graphWidget.period == period || !graphWidget.isActive) return

        graphWidget.period = period

        chart.setNoDataText(chart.resources.getString(ResourceIds.noDataText))
        // The chart is emptied and given the no-data text before the page-0 request for the new
        // period.
        chart.resetData()

        val analytics = graphWidget.analytics
        val title = analytics?.title
        // The analytics title, paired with the period label, is reported only when analytics is
        // enabled and the title is non-empty.
        if (analytics?.enabled == true && title?.isNotEmpty() == true) {
            actionListener?.onStringPairUpdate(analytics.title!!, period.label)
        }

        // Stores the new period in the cached graph state for this dashboard type, target and
        // widget, if such a cache entry exists.
        appCache?.welteRaCache?.getGraphCache(dashboardType, graphWidget.targetId, graphWidget.id)?.setGraphPeriod(period)

        requestData(0)
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        // Both the entry and the highlight must be non-null; otherwise the selection is ignored.
        if (e != null && h != null) {
            if (animateSummary) {
                summaryLayout.animate().alpha(0.0f)
                        .setDuration(summaryLayout.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                        .start()
            }

            highlightLayout.animate().alpha(1.0f)
                    .setDuration(summaryLayout.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            // Made visible when the fade-in starts, matching the GONE set when the
                            // fade-out ends.
                            highlightLayout.visibility = View.VISIBLE
                        }
                    })
                    .start()

            // The entry's data must be a Long holding epoch milliseconds, or the cast throws; with
            // no formatter, the label becomes null.
            val date = dateFormatter?.format(Instant.ofEpochMilli(e.data as Long).atZone(zoneId))
            highlightLabel.text = date
            val unitsAlt = units
            // Units are appended unless they are empty, or unless the summary is enabled with
            // summary units disabled; e.g. with the summary off and units present, the suffix is
            // still shown.
            highlightValue.text = if (!unitsAlt.isNullOrEmpty()) {
                if (graph?.isSummaryEnabled == true) {
                    if (graph?.isSummaryUnitsEnabled == true) {
                        SpannableStringBuilder().apply {
                            append(numberFormat.format(e.y))
                            append(WidgetDisplayValue.formatSuffix(unitsAlt))
                        }
                    } else {
                        numberFormat.format(e.y)
                    }
                } else {
                    SpannableStringBuilder().apply {
                        append(numberFormat.format(e.y))
                        append(WidgetDisplayValue.formatSuffix(unitsAlt))
                    }
                }
            } else {
                numberFormat.format(e.y)
            }
        }
    }

    override fun onNothingSelected() {
        if (animateSummary) {
            summaryLayout.animate().alpha(1.0f)
                    .setDuration(summaryLayout.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                    .start()
        }

        // Both fades take their duration from the platform's medium animation time, read through
        // summaryLayout's resources.
        highlightLayout.animate().alpha(0.0f)
                .setDuration(summaryLayout.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Hidden after the fade so the highlight no longer takes up layout space.
                        highlightLayout.visibility = View.GONE
                    }
                })
                .start()
    }
}
