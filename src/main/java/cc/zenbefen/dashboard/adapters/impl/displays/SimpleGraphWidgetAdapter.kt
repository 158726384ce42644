/*
 * Binds a simple-graph widget to a cached layout. bindContent looks up the views once and builds a
 * SimpleGraphChartController over them. bindWidget then pushes the widget's chart data, title,
 * summary, colours, period picker, and number and date formats into those views and the
 * controller. The controller also listens to chart selection and to the period picker, so user
 * interaction flows from the views into it. A ClickHandler on the full-screen icon gets the
 * dashboard listener in onBindExtras and the widget id in bindWidget. onRecycle undoes
 * bindContent: it resets the controller, detaches every listener it set and drops most view
 * references.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import android.content.Context
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import app.dashboard.adapters.CachedWidgetAdapter
import app.dashboard.adapters.DashboardEventListener
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialTextView
import cc.zenbefen.dashboard.views.simplegraph.SimpleChart
import cc.zenbefen.dashboard.views.supergraph.GraphPeriodPickerView
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.enums.GraphGranularityType
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction
import cc.zenbefen.theme.material.ZenbefenMaterialIconView
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import cc.zenbefen.theme.utils.TouchDelegateExpander
import com.zenbefen.android.utils.cache.AppCache
import java.time.format.DateTimeFormatter

class SimpleGraphWidgetAdapter : CachedWidgetAdapter {

    /**
     * The no-argument constructor uses the primary layout, while Factory.create passes the
     * secondary one.
     */
    constructor() : super(LayoutIds.widget_simple_graph)

    constructor(layoutResId: Int) : super(layoutResId)

    //-----------------------------------------------------------------------------------------------
    // Business logic
    //-----------------------------------------------------------------------------------------------

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        // Smart-casts to SimpleGraph, so any other widget type throws ClassCastException here.
        widget as SimpleGraph

        val stream = mapPinStream(widget)

        val simpleChart = chart
        if (simpleChart != null) {
            // The fifth flag is true when either a summary or a title will be shown. The sixth is
            // true when the graph can go full screen or offers more than one period, e.g. two
            // selected periods with full screen off still give true.
            simpleChart.bindGraph(widget,
                                  stream,
                                  isInteractive,
                                  widget.isSummaryEnabled,
                                  widget.isSummaryEnabled || !widget.label.isNullOrEmpty(),
                                  widget.isFullScreenEnabled || widget.selectedPeriods.size > 1)
        }

        val graphTitle = titleView
        if (graphTitle != null) {
            val title = widget.label
            if (title.isNullOrEmpty()) {
                // Visibility is only written when it differs, so repeated binds of an unchanged
                // widget leave the view alone. The summary, picker and full-screen icon below
                // follow the same pattern.
                if (graphTitle.visibility == View.VISIBLE) {
                    graphTitle.visibility = View.GONE
                }
            } else {
                graphTitle.setDualTextColors(widget.themeTitleColor.lightColor,
                                             widget.themeTitleColor.darkColor)
                graphTitle.text = title
                graphTitle.gravity = widget.labelAlignment.getGravity(Gravity.TOP)
                graphTitle.setFontSize(widget.titleFontSize)
                if (graphTitle.visibility != View.VISIBLE) {
                    graphTitle.visibility = View.VISIBLE
                }
            }
        }

        // The clock setting is read from the chart's context and is later used by createFormatter
        // to choose a 12- or 24-hour time pattern.
        val is24HourFormat = DateFormat.is24HourFormat(simpleChart!!.context)
        // The summary appears only when it is enabled and the widget already has values. Otherwise
        // the container is hidden and the controller stops animating it.
        if (widget.isSummaryEnabled && widget.values.isNotEmpty()) {
            controller?.animateSummary = true

            // Picks one of four summary strings: average or total by aggregation, each with a
            // scrolling variant. For example, AVG with scrolling off gives graph_summary_avg, and
            // any non-AVG aggregation with scrolling on gives graph_summary_total_scrolling.
            val graphSummaryResId =
                if (widget.aggregation == AggregationFunction.AVG) {
                    if (widget.isDataScrollingEnabled) ResourceIds.graph_summary_avg_scrolling else ResourceIds.graph_summary_avg
                } else {
                    if (widget.isDataScrollingEnabled) ResourceIds.graph_summary_total_scrolling else ResourceIds.graph_summary_total
                }

            summaryText?.let {
                val period = it.resources.getString(widget.period.labelResId)
                // The localized period label is passed as the format argument of the chosen
                // summary string.
                it.text = it.resources.getString(graphSummaryResId, period)

                // The controller keeps the same text as its title.
                controller?.titleText = it.text
            }

            val container = summaryContainer
            if (container != null && container.visibility != View.VISIBLE) {
                container.visibility = View.VISIBLE
            }
        } else {
            val container = summaryContainer
            if (container != null && container.visibility == View.VISIBLE) {
                container.visibility = View.GONE
            }
            controller?.animateSummary = false
        }

        // The label uses the summary colours at alpha 120 out of 255, so it reads dimmer than the
        // value beside it.
        summaryText?.setDualTextColors(
            ColorUtils.setAlphaComponent(widget.themeSummaryColor.lightColor, 120),
            ColorUtils.setAlphaComponent(widget.themeSummaryColor.darkColor, 120)
        )
        summaryValue?.setDualTextColors(
            widget.themeSummaryColor.lightColor,
            widget.themeSummaryColor.darkColor
        )
        summaryValue?.setFontSize(widget.summaryFontSize)

        rangeValue?.setDualTextColors(
            widget.themeSummaryColor.lightColor,
            widget.themeSummaryColor.darkColor
        )
        // The range value follows the summary font size only while the summary is enabled, and
        // otherwise falls back to MEDIUM.
        rangeValue?.setFontSize(
            if (widget.isSummaryEnabled) {
                widget.summaryFontSize
            } else {
                FontSize.MEDIUM
            }
        )

        val picker = periodPicker
        if (picker != null) {
            // The picker needs at least two periods to switch between. With zero or one it is
            // hidden and its periods are not updated.
            if (widget.selectedPeriods.size >= 2) {
                picker.setPeriods(widget.period, widget.selectedPeriods)
                if (picker.visibility != View.VISIBLE) {
                    picker.visibility = View.VISIBLE
                }
            } else if (picker.visibility == View.VISIBLE) {
                picker.visibility = View.GONE
            }
        }

        val fullScreenButton = fullScreenIcon
        if (fullScreenButton != null) {
            if (widget.isFullScreenEnabled) {
                if (fullScreenButton.visibility != View.VISIBLE) {
                    fullScreenButton.visibility = View.VISIBLE
                }
            } else {
                if (fullScreenButton.visibility == View.VISIBLE) {
                    fullScreenButton.visibility = View.GONE
                }
            }
        }

        // These values are set on every bind rather than in bindContent, because they come from
        // the widget and adapter state of the current bind.
        controller?.let { c ->
            c.graph = widget
            c.dashboardType = dashBoardType2
            c.pageId = pageIndex
            c.pageType = pageType
            c.timestamp = timestamp
            // An empty unit suffix becomes null, so the controller sees either a real suffix or
            // nothing.
            c.units = stream?.units?.suffix?.ifEmpty { null }
            c.dateFormatter = createFormatter(widget.period, is24HourFormat)
            val valueType = stream?.valueType
            // Double streams use their own locale format with one extra fraction digit for
            // averages, e.g. maximumFractionDigits 2 becomes 3. Other or missing value types get
            // one fraction digit for AVG and none otherwise.
            val decimalFormat =
                if (valueType is DoubleValueType) {
                    valueType.localeDecimalFormat.apply {
                        if (widget.aggregation == AggregationFunction.AVG) {
                            maximumFractionDigits += 1
                        }
                    }
                } else {
                    if (widget.aggregation == AggregationFunction.AVG) {
                        DecimalsFormat.FRACTION_1.localeDecimalFormat
                    } else {
                        DecimalsFormat.NO_FRACTION.localeDecimalFormat
                    }
                }
            c.numberFormat = decimalFormat
        }

        // The click handler lives until onRecycle, so it is told on each bind which widget it now
        // belongs to.
        fullScreenListener?.setPosition(widget.id)
    }

    override fun setAppCache(appCache: AppCache?) {
        // The controller may already exist, so the new cache is forwarded to it. bindContent
        // copies the cache when it creates the controller, which covers the other order.
        super.setAppCache(appCache)

        controller?.appCache = appCache
    }

    override fun onBindExtras(view: View, dashboardListener: DashboardEventListener?) {
        super.onBindExtras(view, dashboardListener)

        // Both the chart controller and the full-screen click handler report to the listener given
        // here. If bindContent has not run yet, both calls do nothing.
        controller?.actionListener = dashboardListener
        fullScreenListener?.setCallback(dashboardListener)
    }

    //-----------------------------------------------------------------------------------------------
    // Cache Logic
    //-----------------------------------------------------------------------------------------------

    override fun bindContent(context: Context, view: View, widget: Widget) {
        // Views are looked up once per cached view and kept in fields for bindWidget and
        // onRecycle.
        titleView = view.findViewById(ViewIds.title)

        chart = view.findViewById(ViewIds.chart)
        periodPicker = view.findViewById(ViewIds.period_picker)
        fullScreenIcon = view.findViewById(ViewIds.full_screen)

        summaryContainer = view.findViewById(ViewIds.summary_layout)
        // The summary label and value are searched for only inside the summary container, so both
        // are null if that container is missing.
        summaryText = this.summaryContainer?.findViewById(ViewIds.summary_label)
        summaryValue = this.summaryContainer?.findViewById(ViewIds.summary_value)
        summaryValue?.text = ""
        rangeContainer = view.findViewById(ViewIds.range_layout)
        rangeLabel = rangeContainer?.findViewById(ViewIds.range_label)
        rangeValue = rangeContainer?.findViewById(ViewIds.range_value)

        // The controller requires the chart, summary and range views. If the layout lacks any of
        // them, the !! throws NullPointerException.
        controller = SimpleGraphChartController(
            chart!!,
            summaryContainer!!,
            summaryValue!!,
            rangeContainer!!,
            rangeLabel!!,
            rangeValue!!
        ).apply {
            this.appCache = this@SimpleGraphWidgetAdapter.appCache
        }

        // One controller object serves as the chart's listener, its value-selection listener and
        // the period picker's listener.
        chart?.simpleChartListener = controller
        chart?.setOnChartValueSelectedListener(controller)

        periodPicker?.setOnGraphPeriodSelectedListener(controller!!)
        // The click handler starts without a callback or position; onBindExtras and bindWidget
        // supply those later.
        fullScreenListener = ClickHandler()
        fullScreenIcon?.setOnClickListener(fullScreenListener)

        // The expander is kept in a field so that onRecycle can remove this exact listener from
        // the icon.
        fullScreenIcon?.let { v ->
            v.addOnLayoutChangeListener(
                TouchDelegateExpander(
                    v,
                    view
                ).also { fullScreenExpander = it }
            )
        }

    }

    override fun onRecycle(view: View) {
        // The controller is reset before it is dropped, and the next bindContent builds a new one.
        controller?.reset()
        controller = null

        fullScreenListener?.clearCallback()
        fullScreenListener = null

        // Listeners are detached before the chart is cleared and released, so the recycled views
        // no longer reach the old controller or click handler.
        chart?.simpleChartListener = null
        chart?.setOnChartValueSelectedListener(null)
        chart?.clear()

        periodPicker?.setOnGraphPeriodSelectedListener(null)

        fullScreenIcon?.setOnClickListener(null)
        // This must come before fullScreenIcon is nulled, because removal needs the icon
        // reference.
        fullScreenExpander?.let { fullScreenIcon?.removeOnLayoutChangeListener(it) }
        fullScreenExpander = null

        titleView = null
        chart = null
        periodPicker = null
        fullScreenIcon = null
        summaryContainer = null
        summaryText = null
        summaryValue = null
    }

    /**
     * View references are null before bindContent and after onRecycle, which is why most uses go
     * through ?. or a null check.
     */
    private var titleView: WidgetZenbefenMaterialTextView? = null
    private var chart: SimpleChart? = null
    private var periodPicker: GraphPeriodPickerView? = null
    private var fullScreenIcon: ZenbefenMaterialIconView? = null
    private var summaryContainer: LinearLayout? = null
    private var summaryText: ZenbefenMaterialTextView? = null
    private var summaryValue: WidgetZenbefenMaterialTextView? = null
    private var rangeContainer: LinearLayout? = null
    private var rangeLabel: TextView? = null
    private var rangeValue: WidgetZenbefenMaterialTextView? = null

    private var controller: SimpleGraphChartController? = null
    private var fullScreenListener: ClickHandler? = null
    private var fullScreenExpander: TouchDelegateExpander? = null

    companion object Factory {

        /**
         * Builds an adapter for the secondary simple-graph layout.
         */
        fun create(): SimpleGraphWidgetAdapter {
            return SimpleGraphWidgetAdapter(LayoutIds.widget_simple_graph_secondary)
        }

        /**
         * DAILY granularity formats as month and day, and MONTHLY as month and year. Any other
         * granularity formats as time plus date, e.g. with is24HourFormat false the pattern is
         * "hh:mm a, MMM dd".
         */
        private fun createFormatter(period: GraphPeriod, is24HourFormat: Boolean): DateTimeFormatter {
            return when (period.granularity) {
                GraphGranularityType.DAILY -> RelativeDateFormatter.formatterForPattern("MMM dd")
                GraphGranularityType.MONTHLY -> RelativeDateFormatter.formatterForPattern("MMM, yyyy")
                else -> RelativeDateFormatter.formatterForPattern(if (is24HourFormat) "HH:mm, MMM dd" else "hh:mm a, MMM dd")
            }
        }
    }
}
