/*
 * Builds and handles the settings list for a SimpleGraph widget fed by an integer or decimal
 * datastream. buildSettings creates list items from the widget's current state. onAdapterReady
 * registers one listener per item id, and each listener edits the widget inside observeWidget. The
 * four private fields carry state between those two paths: the last chosen y-axis scale and the
 * min/max and height ranges. Because of them, switching scale modes restores values typed earlier
 * instead of losing them. Period toggles use negated GraphPeriod ordinals as ids, and the fallback
 * checked listener turns those ids back into periods.
 */
package app.fragment.injection

import org.apache.commons.lang3.ArrayUtils as ArrayElements
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createAggregationItem
import app.res.createYAxisScaleOptions
import app.res.interactionAnalyticsItems
import app.res.widgetMaxValue
import app.res.widgetMinValue
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.model.core.widget.displays.supergraph.AggregationFunction
import cc.zenbefen.model.core.widget.displays.supergraph.YAxisScale
import cc.zenbefen.theme.material.ZenbefenFlexMultiToggleLayout
import cc.zenbefen.theme.material.hideKeyboardAndFocus
import com.google.android.flexbox.FlexboxLayout
import java.util.Locale

/**
 * Only INT and DOUBLE datastreams are accepted, passed as the base fragment's type list.
 */
class GraphWidgetSettings : InjectableDataStreamFragment(arrayOf(DataType.INT, DataType.DOUBLE)) {

    /**
     * Last y-axis scale picked from the scale options. It is restored when the datastream-range
     * switch is turned off, and buildSettings seeds it once from the widget.
     */
    private var yAxisScale: YAxisScale? = null
    /**
     * Min/max typed for MINMAX, reapplied whenever MINMAX is chosen again.
     */
    private var yRange: Pair<Float, Float>? = null
    /**
     * True while yRange holds the datastream's limits rather than typed values; the min/max text
     * listener clears it.
     */
    private var yRangeAuto = false
    /**
     * Height range within 0 to 100, reapplied whenever HEIGHT is chosen again.
     */
    private var heightRange: Pair<Float, Float>? = null

    companion object {

        private val supportedPeriods = SimpleGraph.SUPPORTED_PERIODS
        /**
         * Indexed by ordinal, so periodArray[-id] recovers a period from its toggle id.
         */
        private val periodArray = GraphPeriod.entries.toTypedArray()

        /**
         * Scales offered as options. UNSET is absent because the datastream-range switch selects
         * it.
         */
        private val yAxisScales = arrayOf(YAxisScale.AUTO, YAxisScale.ZERO_AUTO, YAxisScale.MINMAX, YAxisScale.DELTA, YAxisScale.HEIGHT)

    }

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setOnListItemToggleChangedListener(ViewIds.aggregation) { pos ->
            observeWidget<SimpleGraph> {
                // Any toggle position other than the AVG one selects SUM.
                it.aggregation = if (pos == ViewIds.aggregation_avg) {
                    AggregationFunction.AVG
                } else {
                    AggregationFunction.SUM
                }
                false
            }
        }
        // Catches checked changes not bound to a specific id. Period toggles have ids of zero or
        // below, because each id is a negated ordinal. Positive contexts belong to other items and
        // are ignored; ordinal 0 gives id 0, which passes the check.
        adapter.setOnCheckedChangedListenerFallback { context, isChecked ->
            if (context > 0) {
                return@setOnCheckedChangedListenerFallback
            }
            val period = periodArray[-context]
            if (isChecked) {
                observeWidget<SimpleGraph> { graph ->
                    var selectedPeriods = graph.selectedPeriods
                    // Selecting a period first removes its counterpart, or all its counterparts
                    // when it has two or more, so those periods are not selected together.
                    // modified is true whenever a counterpart exists to remove.
                    val modified = when {
                        period.counterpartCount < 2 -> {
                            period.counterpart?.let {
                                selectedPeriods = ArrayElements.removeElement(selectedPeriods, it)
                                true
                            } ?: false
                        }

                        else -> {
                            period.counterparts?.let {
                                selectedPeriods = ArrayElements.removeElements(selectedPeriods, *it)
                                true
                            } ?: false
                        }
                    }

                    // The new period is appended, then the whole list is put in enum order.
                    val list = selectedPeriods + period
                    if (list.size > 1) {
                        list.sortWith { first, second ->
                            first.ordinal.compareTo(second.ordinal)
                        }
                    }

                    // At most seven periods are kept. Example: with seven selected, adding an
                    // eighth that sorts in the middle drops the lowest-ordinal period. If the new
                    // one sorts last, it is itself cut off.
                    if (list.size > 7) {
                        if (list.last() == period) {
                            graph.selectedPeriods = list.copyOfRange(0, list.lastIndex)
                        } else {
                            graph.selectedPeriods = list.copyOfRange(1, list.size)
                        }
                    } else {
                        graph.selectedPeriods = list
                    }

                    // Returns modified, true only when the chosen period has a counterpart; every
                    // other branch in these handlers returns false.
                    modified
                }
            } else {
                observeWidget<SimpleGraph> {
                    // The last remaining period can't be deselected, so the widget always keeps
                    // one.
                    if (it.selectedPeriods.size == 1) {
                        false
                    } else {
                        it.selectedPeriods = ArrayElements.removeElement(it.selectedPeriods, period)
                        false
                    }
                }
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.y_axis_datastream_range) { _, checked ->
            observeWidget<SimpleGraph> {
                // Turning the switch on sets UNSET. Turning it off restores the last chosen scale,
                // or AUTO if none was recorded.
                it.yAxisScale = if (checked) {
                    requireBinding().root.hideKeyboardAndFocus()
                    YAxisScale.UNSET
                } else {
                    this@GraphWidgetSettings.yAxisScale ?: YAxisScale.AUTO
                }
                true
            }
        }
        adapter.setOnListItemToggleChangedListener(ViewIds.y_axis_scale) { pos ->
            val newYAxisScale = when (pos) {
                ViewIds.y_axis_scale_auto -> YAxisScale.AUTO
                ViewIds.y_axis_scale_zero_auto -> YAxisScale.ZERO_AUTO
                ViewIds.y_axis_scale_delta -> YAxisScale.DELTA
                ViewIds.y_axis_scale_height -> YAxisScale.HEIGHT
                ViewIds.y_axis_scale_minmax -> YAxisScale.MINMAX
                ViewIds.y_axis_scale_unset -> YAxisScale.UNSET
                else -> null
            } ?: return@setOnListItemToggleChangedListener
            observeWidget<SimpleGraph> {
                it.yAxisScale = newYAxisScale
                // Remembered so that turning the datastream-range switch off later returns to this
                // scale.
                this@GraphWidgetSettings.yAxisScale = newYAxisScale

                // HEIGHT reapplies the saved height range, or clamps the current limits into 0 to
                // 100 if none is saved. For example, min -5 and max 250 become 0 and 100.
                if (newYAxisScale == YAxisScale.HEIGHT) {
                    heightRange?.let { range ->
                        it.yAxisMin = range.first
                        it.yAxisMax = range.second
                    } ?: run {
                        it.yAxisMin = it.yAxisMin.coerceAtLeast(0F).coerceAtMost(100F)
                        it.yAxisMax = it.yAxisMax.coerceAtLeast(0F).coerceAtMost(100F)
                    }
                } else if (newYAxisScale == YAxisScale.MINMAX) {
                    // MINMAX reapplies the values last typed, replacing any limits clamped for
                    // HEIGHT. Other scales leave yAxisMin and yAxisMax as they are.
                    yRange?.let { range ->
                        it.yAxisMin = range.first
                        it.yAxisMax = range.second
                    }
                }

                requireBinding().root.hideKeyboardAndFocus()

                true
            }
        }

        // Stores the typed limits and clears yRangeAuto, so buildSettings stops replacing yRange
        // with the datastream's limits.
        adapter.setOnTextChangedListener(ViewIds.y_axis_min_max) { _, min, max ->
            observeWidget<SimpleGraph> {
                it.yAxisMin = min.toFloat()
                it.yAxisMax = max.toFloat()
                yRange = Pair(it.yAxisMin, it.yAxisMax)
                yRangeAuto = false
                false
            }
        }

        adapter.setOnTextChangedListener(ViewIds.y_axis_height_range) { _, min, max ->
            observeWidget<SimpleGraph> {
                // Heights are clamped to 0 to 100, so typing 120 stores 100, and that clamped pair
                // is what HEIGHT reapplies later.
                it.yAxisMin = min.toFloat().coerceAtLeast(0F).coerceAtMost(100F)
                it.yAxisMax = max.toFloat().coerceAtLeast(0F).coerceAtMost(100F)
                heightRange = Pair(it.yAxisMin, it.yAxisMax)
                false
            }
        }

        adapter.setOnToggleChangedListener(ViewIds.y_axis_delta) { _, value ->
            observeWidget<SimpleGraph> {
                it.yAxisDelta = value.toFloat()
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.full_screen) { _, isChecked ->
            observeWidget<SimpleGraph> {
                it.isFullScreenEnabled = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.data_scrolling) { _, isChecked ->
            observeWidget<SimpleGraph> {
                it.isDataScrollingEnabled = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.connect_missing_points) { _, isChecked ->
            observeWidget<SimpleGraph> {
                it.isConnectMissingPointsEnabled = isChecked
                false
            }
        }

        // These listeners are registered only under the same analyticsSupport check that makes
        // buildSettings append the analytics items.
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analytics_enabled) { _, isChecked ->
                observeWidget<SimpleGraph> {
                    // Creates the analytics object on first use with the switch's state; later
                    // changes only set its enabled flag.
                    if (it.analytics == null) {
                        it.analytics = WidgetAnalytics.InteractionAnalytics(isChecked)
                    } else {
                        it.analytics?.enabled = isChecked
                    }
                    true
                }
            }
            adapter.setOnItemStyleListener(ViewIds.analyticsTitle, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(context: Int, value: String, text: String?) {
                    observeWidget<SimpleGraph> {
                        // If analytics has not been created yet, the typed title is not stored.
                        it.analytics?.title = value
                        false
                    }
                }
            })
        }
    }

    /**
     * Casts to SimpleGraph, so any other widget type fails with ClassCastException.
     */
    public override fun createItems(widget: Widget): Array<ListItem> {
        return buildSettings(widget as SimpleGraph)
    }

    /**
     * Same cast and result as createItems, reached through the base fragment's item-building path.
     */
    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildSettings(widget as SimpleGraph)
    }

    /**
     * Returns the parent's items, then this graph's items, then analytics items when supported. On
     * first build it also seeds the remembered scale and ranges that the listeners reuse.
     */
    fun buildSettings(widget: SimpleGraph): Array<ListItem> {
        val baseItems = super.buildSettingsItems(widget)

        val stream = viewModel.findDataStream(widget.dataStreamId)

        // Seeded only once, with UNSET replaced by AUTO, so the datastream-range switch has a real
        // scale to fall back to.
        if (yAxisScale == null) {
            val widgetYAxisScale = widget.yAxisScale
            yAxisScale = if (widgetYAxisScale == YAxisScale.UNSET) YAxisScale.AUTO else widgetYAxisScale
        }

        // The min/max range follows the datastream until it is set explicitly
        yRange = if (yRange == null || yRangeAuto) {
            // A widget already on MINMAX supplies its stored limits. Otherwise the datastream's
            // widget limits are used and marked as automatic. yRangeAuto is cleared here only on
            // the very first build; a range already marked automatic stays automatic.
            if (widget.yAxisScale == YAxisScale.MINMAX) {
                if (yRange == null) {
                    yRangeAuto = false
                }
                widget.yAxisMin to widget.yAxisMax
            } else {
                yRangeAuto = true
                Pair(
                    stream.widgetMinValue().toFloat(),
                    stream.widgetMaxValue().toFloat()
                )
            }
        } else {
            yRange
        }

        // Set once: from the widget's limits if it is on HEIGHT, otherwise the full 0 to 100.
        heightRange = heightRange ?: if (widget.yAxisScale == YAxisScale.HEIGHT) {
            Pair(widget.yAxisMin, widget.yAxisMax)
        } else {
            Pair(0F, 100F)
        }

        // Periods excluded by the constructor settings are not offered as toggles.
        val periods = viewModel.constructorSettings.excludedGraphPeriods
        val availablePeriods = if (periods.size == 0) {
            supportedPeriods.asList()
        } else {
            supportedPeriods.filter { !periods.contains(it) }
        }

        // Period toggle ids are negated ordinals, matching the fallback listener. The
        // datastream-range switch is enabled only under AVG. The scale options are disabled only
        // when the scale is UNSET and aggregation is not SUM. Each range input is enabled only for
        // its own scale. The delta maximum falls back to 255 when no datastream is found.
        val baseItemsNew = arrayOf(
            createAggregationItem(
                widget.aggregation, ViewIds.aggregation, 0, arrayOf(
                    AggregationFunction.AVG,
                    AggregationFunction.SUM
                )
            ),
            ListItem.HeaderListItem(ViewIds.periods_header, titleResId = ResourceIds.periods_header),

            ListItem.FlexMultiToggleListItem(
                id = ViewIds.periods,
                labelResId = ResourceIds.periods,
                ids = availablePeriods.map { -it.ordinal }.toIntArray(),
                titles = availablePeriods.map {
                    "${
                        String.format(
                            Locale.ENGLISH,
                            "%s/%s",
                            getString(it.labelResId).lowercase(),
                            it.granularity.label
                        )
                    }"
                }.toTypedArray(),
                selected = widget.selectedPeriods.map { -it.ordinal }.toIntArray(),
                layoutParamsConsumer = FlexToggleLayoutCallback()
            ),

            ListItem.HeaderListItem(ViewIds.y_axis_header, titleResId = ResourceIds.y_axis_header),

            ListItem.BlockSwitchListItem(
                id = ViewIds.y_axis_datastream_range,
                titleResId = ResourceIds.y_axis_datastream_range,
                subtitle = stream?.let {
                    "${it.decimalFormat.format(it.widgetMinDouble)}-${it.decimalFormat.format(it.widgetMaxDouble)}"
                },
                labelResId = ResourceIds.y_axis_datastream_range_hint,
                isChecked = widget.yAxisScale == YAxisScale.UNSET,
                isEnabled = widget.aggregation == AggregationFunction.AVG
            ),

            yAxisScale!!.createYAxisScaleOptions(
                context = requireContext(),
                id = ViewIds.y_axis_scale,
                yAxisScales = yAxisScales,
                isEnabled = widget.yAxisScale != YAxisScale.UNSET || (widget.yAxisScale == YAxisScale.UNSET && widget.aggregation == AggregationFunction.SUM)
            ),
            ListItem.MinMaxNumberInputListItem(
                id = ViewIds.y_axis_min_max,
                minTitleResId = ResourceIds.y_axis_min,
                maxTitleResId = ResourceIds.y_axis_max,
                minValue = widget.yAxisMin.toDouble(),
                maxValue = widget.yAxisMax.toDouble(),
                isEnabled = widget.yAxisScale == YAxisScale.MINMAX
            ),
            ListItem.MinMaxNumberInputListItem(
                id = ViewIds.y_axis_height_range,
                minTitleResId = ResourceIds.y_axis_height_min,
                maxTitleResId = ResourceIds.y_axis_height_max,
                min = 0.0,
                max = 100.0,
                minValue = (widget.yAxisMin.coerceAtLeast(0F).coerceAtMost(100F)).toDouble(),
                maxValue = (widget.yAxisMax.coerceAtLeast(0F).coerceAtMost(100F)).toDouble(),
                decimalsFormat = DecimalsFormat.NO_FRACTION,
                isEnabled = widget.yAxisScale == YAxisScale.HEIGHT
            ),
            ListItem.NumberInputListItem(
                id = ViewIds.y_axis_delta,
                titleResId = ResourceIds.y_axis_delta,
                min = 0.0,
                max = stream?.widgetRange?.toDouble() ?: 255.0,
                value = widget.yAxisDelta.toDouble(),
                isEnabled = widget.yAxisScale == YAxisScale.DELTA
            ),

            ListItem.HeaderListItem(ViewIds.options_header, titleResId = ResourceIds.options_header),
            ListItem.TitleSwitchListItem(
                id = ViewIds.full_screen,
                titleResId = ResourceIds.full_screen,
                isChecked = widget.isFullScreenEnabled
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.data_scrolling,
                titleResId = ResourceIds.data_scrolling,
                isChecked = widget.isDataScrollingEnabled
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.connect_missing_points,
                titleResId = ResourceIds.connect_missing_points,
                isChecked = widget.isConnectMissingPointsEnabled
            ),
        )
        // Items from the parent class always come first, ahead of this graph's own items.
        val list = baseItems + baseItemsNew
        return if (viewModel.constructorSettings.analyticsSupport) {
            list + widget.analytics.interactionAnalyticsItems(
                ResourceIds.interactionAnalyticsTitle,
                ResourceIds.interactionAnalyticsDescription
            )
        } else {
            list
        }
    }

    class FlexToggleLayoutCallback : ZenbefenFlexMultiToggleLayout.LayoutParamsConsumer {
        /**
         * A basis of 0.48 fits two toggles per row, and each listed position starts a new row.
         * Because 6 and 7 both wrap, position 6 sits on a row of its own.
         */
        override fun configure(params: FlexboxLayout.LayoutParams, pos: Int) {
            params.flexBasisPercent = 0.48F
            when (pos) {
                2, 4, 9, 11, 13, 6, 7 -> {
                    params.isWrapBefore = true
                }

                else -> {
                    params.isWrapBefore = false
                }
            }
        }
    }

}
