/*
 * Edits the settings of one data stream inside a SuperGraph widget, chosen by the "index" argument
 * that newInstance stores. createItems reads the stream's current values and builds the settings
 * rows, and onAdapterReady links each row id to a handler that changes that same stream through
 * observeWidget or observeWidgetChange. The fields minMaxRange and heightRange cache the last
 * ranges entered, so switching the y-axis scale away and back puts them back. The data-stream
 * picker must be registered in onCreate before a click can launch it. Chosen colors come back
 * through onColorSelected.
 */
package app.graph

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.util2.toHashedHex
import app.contract.DataStreamSelectLauncher
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createGraphTypeOptions
import app.res.createThemeColorItem
import app.res.createDataStreamItem
import app.res.createYAxisScaleOptions
import app.res.widgetMaxValue
import app.res.widgetMinValue
import com.zenbefen.android.R
import app.templates.ThemeMode
import app.permission2.hideFragmentSystemBars
import app.util.ZenbefenListAdapter
import app.widget.settings.BaseWidgetListFragment
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream
import cc.zenbefen.model.core.widget.displays.supergraph.GraphType
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import cc.zenbefen.model.core.widget.displays.supergraph.YAxisScale
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.hideKeyboardAndFocus
import cc.zenbefen.theme.material.setImeBottomMargin

/**
 * Implements the color-selection listener so the color picker it shows from the streamColor row
 * can report back through onColorSelected.
 */
class SuperGraphSettingsFragment :
        BaseWidgetListFragment<SuperGraph>(),
        ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Launcher for choosing a data stream. Both callbacks ignore their Int arguments and act on
     * the stream at this fragment's index: a selection sets its data stream and a clear resets it.
     * Each lambda returns true.
     */
    private val presenter =
        DataStreamSelectLauncher(
            onSelected = { _: Int, _: Int, dataStream: DataStream ->
                observeWidget { graph: SuperGraph ->
                    findGraphDataStream(graph)?.dataStream?.set(dataStream)
                    true
                }
            },
            onCleared = { _: Int ->
                observeWidget { graph: SuperGraph ->
                    findGraphDataStream(graph)?.dataStream?.reset()
                    true
                }
            }
        )

    /**
     * Only read by isCollapsingEnabled.
     */
    private var autoRangeEnabled: Boolean = false

    /**
     * Last min/max pair for the MINMAX scale. createItems seeds it, the yAxisMinMax handler
     * updates it, and it is restored when the user switches back to MINMAX.
     */
    private var minMaxRange: Pair<Float, Float>? = null

    /**
     * True while minMaxRange came from the data stream's widgetMin/widgetMax rather than the
     * stream's own axis. While it is set, createItems recomputes the cache on each rebuild. It is
     * cleared once the user types a min/max.
     */
    private var autoRangeFlag = false

    /**
     * Last pair entered for the HEIGHT scale, kept within 0..100 by the height handler.
     * createItems seeds it once.
     */
    private var heightRange: Pair<Float, Float>? = null

    fun isCollapsingEnabled(): Boolean {
        return autoRangeEnabled
    }

    @Suppress("LongMethod")
    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        // The toggle reports the chosen item id, not an index. The theme is set first, and then
        // the current widget is passed to updateWidget so it is shown with the new palette.
        adapter.setOnListItemToggleChangedListener2(ViewIds.themePalette) {  position :Int ->
            val themeMode = if (position == ViewIds.themeDark) ThemeMode.Dark else ThemeMode.Light
            viewModel.setTheme(themeMode)
            val widget = viewModel.widgetLiveData.value
            if (widget != null) {
                updateWidget(widget)
            }
        }
        // Opens the picker limited to dataTypes, with the stream's current data stream id
        // preselected. Nothing happens if no stream exists at this index.
        adapter.setOnListItemClickListener(ViewIds.dataStreamPicker) { _: Int ->
            val graphDataStream = findGraphDataStream(getWidget() as SuperGraph?)
            if (graphDataStream != null) {
                requireBinding().root.hideKeyboardAndFocus()
                presenter.launch(
                    0,
                    viewModel.productId,
                    dataTypes,
                    graphDataStream.dataStream.id,
                    viewModel.isBlueprint(),
                    viewModel.templateId
                )
            }
        }
        adapter.setOnItemStyleListener(ViewIds.streamTitle) { _: Int, value: String, _: String? ->
            observeWidgetChange { graph: SuperGraph ->
                findGraphDataStream(graph)?.let {
                    it.setTitle(value.trim())
                }
            }
        }
        // The picker opens on the color of the palette in use. getColor gets true for light and
        // false for dark.
        adapter.setOnListItemClickListener(ViewIds.streamColor) {
            hideFragmentSystemBars()
            val color = findGraphDataStream(viewModel.widgetLiveData.value as SuperGraph?)?.themeColor
            ColorPickerDialogFragment.newInstance(color?.getColor(!isDarkTheme()))
                .show(childFragmentManager, "color")
        }
        // Ids that getGraphTypeFromPosition does not know give null and are ignored. Switching to
        // BINARY forces the scale into simpleYAxisScales, because the binary scale selector only
        // offers those. For example, DELTA becomes AUTO, which is simpleYAxisScales[0].
        adapter.setOnListItemToggleChangedListener2(ViewIds.graphTypeSelector) { position: Int ->
            val graphType = getGraphTypeFromPosition(position)
            if (graphType != null) {
                requireBinding().root.hideKeyboardAndFocus()
                observeWidget { graph: SuperGraph ->
                    findGraphDataStream(graph)?.let {
                        it.graphType = graphType
                        if (graphType == GraphType.BINARY) {
                            if (!simpleYAxisScales.contains(it.yAxisScale)) {
                                it.yAxisScale = simpleYAxisScales[0]
                            }
                        }
                    }
                    true
                }
            }
        }
        adapter.setOnItemStyleListener(ViewIds.binaryLow) { _: Int, value: String, _: String? ->
            observeWidgetChange { graph: SuperGraph ->
                findGraphDataStream(graph)?.setLow(value.trim())
            }
        }
        adapter.setOnItemStyleListener(ViewIds.binaryHigh) { _: Int, value: String, _: String? ->
            observeWidgetChange { graph: SuperGraph ->
                findGraphDataStream(graph)?.setHigh(value.trim())
            }
        }
        // The number input gives a Double, which is cut down to an Int for flip.
        adapter.setOnToggleChangedListener(ViewIds.binaryFlip) { _: Int, value: Double ->
            observeWidgetChange { graph: SuperGraph ->
                findGraphDataStream(graph)?.setFlip(value.toInt())
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.showYAxis) { _: Int, show: Boolean ->
            observeWidgetChange { graph: SuperGraph ->
                findGraphDataStream(graph)?.setShowYAxis(show)
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.connectMissingPoints) { _: Int, connected: Boolean ->
            observeWidgetChange { graph: SuperGraph ->
                findGraphDataStream(graph)?.setConnectMissingPointsEnabled(connected)
            }
        }
        // For HEIGHT, a cached heightRange is restored when there is one. Otherwise the existing
        // bounds are clamped into 0..100, so min -20 and max 250 become 0 and 100. MINMAX restores
        // minMaxRange when it is set. Other scales leave yAxisMin and yAxisMax as they are.
        adapter.setOnListItemToggleChangedListener2(ViewIds.yAxisScaleSelector) { position: Int ->
            val yAxisScale = getYAxisScaleFromPosition(position)
            if (yAxisScale != null) {
                requireBinding().root.hideKeyboardAndFocus()
                observeWidget { graph: SuperGraph ->
                    findGraphDataStream(graph)?.let {
                        it.yAxisScale = yAxisScale
                        if (yAxisScale == YAxisScale.HEIGHT) {
                            if (heightRange == null) {
                                it.yAxisMin = it.yAxisMin.coerceAtLeast(0f).coerceAtMost(100f)
                                it.yAxisMax = it.yAxisMax.coerceAtLeast(0f).coerceAtMost(100f)
                            } else {
                                it.yAxisMin = heightRange!!.first
                                it.yAxisMax = heightRange!!.second
                            }
                        } else if (yAxisScale == YAxisScale.MINMAX && minMaxRange != null) {
                            it.yAxisMin = minMaxRange!!.first
                            it.yAxisMax = minMaxRange!!.second
                        }
                    }
                    true
                }
            }
        }
        // Stores the raw values, caches them, and clears autoRangeFlag so later rebuilds keep the
        // user's pair instead of the data stream's defaults.
        adapter.setOnTextChangedListener(
            ViewIds.yAxisMinMax
        ) { _: Int, value1: Double, value2: Double ->
            observeWidgetChange { graph: SuperGraph ->
                findGraphDataStream(graph)?.let {
                    it.yAxisMin = value1.toFloat()
                    it.yAxisMax = value2.toFloat()
                    minMaxRange = Pair(it.yAxisMin, it.yAxisMax)
                    autoRangeFlag = false
                }
            }
        }
        // Height bounds are percentages clamped before they are stored and cached, so an entry of
        // 120 is saved as 100.
        adapter.setOnTextChangedListener(
            ViewIds.yAxisHeight
        ) { _: Int, value1: Double, value2: Double ->
            observeWidgetChange { graph: SuperGraph ->
                findGraphDataStream(graph)?.let {
                    it.yAxisMin = value1.toFloat().coerceIn(0f, 100f)
                    it.yAxisMax = value2.toFloat().coerceIn(0f, 100f)
                    heightRange = Pair(it.yAxisMin, it.yAxisMax)
                }
            }
        }
        adapter.setOnToggleChangedListener(ViewIds.yAxisDelta) { _: Int, value: Double ->
            observeWidgetChange { graph: SuperGraph ->
                findGraphDataStream(graph)?.setDelta(value.toFloat())
            }
        }
    }

    @Suppress("LongMethod", "MagicNumber")
    override fun createItems(widget: Widget): Array<ListItem> {
        widget as SuperGraph
        val position = findIndex() ?: return arrayOf()
        val graphStreamSettings = widget.dataStreams.getOrNull(position) ?: return arrayOf()
        // Runs on the first build, or while the cache is still derived. A MINMAX stream gives its
        // stored axis. Otherwise the data stream's widgetMin/widgetMax are used and the flag is
        // set, so a later rebuild, such as after another data stream is picked, refreshes them.
        if (minMaxRange == null || autoRangeFlag) {
            if (graphStreamSettings.yAxisScale == YAxisScale.MINMAX) {
                if (minMaxRange == null) {
                    autoRangeFlag = false
                }
                minMaxRange = Pair(graphStreamSettings.yAxisMin, graphStreamSettings.yAxisMax)
            } else {
                autoRangeFlag = true
                minMaxRange =
                    Pair(
                        graphStreamSettings.dataStream.widgetMin.toFloat(),
                        graphStreamSettings.dataStream.widgetMax.toFloat()
                    )
            }
        }
        // Seeded only once: from the stored axis when the scale is HEIGHT, otherwise the full
        // 0..100.
        if (heightRange == null) {
            heightRange =
                if (graphStreamSettings.yAxisScale == YAxisScale.HEIGHT) {
                    Pair(graphStreamSettings.yAxisMin, graphStreamSettings.yAxisMax)
                } else {
                    Pair(0f, 100f)
                }
        }
        // When the saved theme differs from the system mode, samePalette is false. Most rows are
        // then hidden or disabled, and the theme toggle, the stream header and the color row stay
        // usable.
        val theme = viewModel.themeSettingsLiveData.value ?: ThemeMode.None
        val systemMode = viewModel.themeModeLiveData.value ?: ThemeMode.None
        // Any value other than Dark, None included, selects the light option.
        val themeChecked = if (theme == ThemeMode.Dark) ViewIds.themeDark else ViewIds.themeLight
        val samePalette = theme == systemMode
        // Row order is fixed here. The height row shows bounds clamped to 0..100 with no fraction,
        // and the delta row's maximum is the data stream's widgetRange.
        return arrayOf(
            ListItem.ToggleListItem2(
                id = ViewIds.themePalette,
                titles = arrayOf(getString(R.string.light), getString(R.string.dark)),
                descriptions = arrayOf(getString(R.string.theme_light_hint), getString(R.string.theme_dark_hint)),
                ids = intArrayOf(ViewIds.themeLight, ViewIds.themeDark),
                subtitleResId = R.string.theme_palettes_discription,
                selectedId =
                themeChecked
            ),
            ListItem.HeaderListItem(
                id = ViewIds.streamHeader,
                titleResId = R.string.Y_axis_options
            ),
            viewModel.findDataStream(graphStreamSettings.dataStream.id).createDataStreamItem(
                id = ViewIds.dataStreamPicker,
                labelResId = R.string.datastream,
                isVisible = samePalette
            ),
            ListItem.TextInputListItem(
                id = ViewIds.streamTitle,
                isVisible = samePalette,
                labelResId = R.string.stream_title,
                value = graphStreamSettings.title,
            ),
            createThemeColorItem(graphStreamSettings.themeColor,
                id = ViewIds.streamColor,
                isLight = theme != ThemeMode.Dark,
                titleRes = R.string.widget_color
            ),
            graphStreamSettings.graphType.createGraphTypeOptions(
                context = requireContext(),
                id = ViewIds.graphTypeSelector,
                types = graphTypes,
                enabled = samePalette
            ),
            ListItem.TwoStatesTextInputListItem(
                id = ViewIds.binaryLowHigh,
                isVisible = graphStreamSettings.graphType == GraphType.BINARY && samePalette,
                labelResId = R.string.binary_values,
                firstId = ViewIds.binaryLow,
                firstText = graphStreamSettings.low,
                firstLabelResId = R.string.binary_low,
                secondId = ViewIds.binaryHigh,
                secondText = graphStreamSettings.high,
                secondLabelResId = R.string.binary_high
            ),
            ListItem.NumberInputListItem(
                id = ViewIds.binaryFlip,
                isVisible = graphStreamSettings.graphType == GraphType.BINARY && samePalette,
                titleResId = R.string.flip,
                min = graphStreamSettings.dataStream.widgetMinValue(),
                max = graphStreamSettings.dataStream.widgetMaxValue(),
                value = graphStreamSettings.flip.toDouble()
            ),
            ListItem.HeaderListItem(
                id = ViewIds.yAxisHeader,
                isVisible = samePalette,
                titleResId = R.string.y_axis_options
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.showYAxis,
                isVisible = samePalette,
                titleResId = R.string.show_Y_axis,
                isChecked = graphStreamSettings.isShowYAxis
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.connectMissingPoints,
                titleResId = R.string.connect_missing_points,
                isChecked = graphStreamSettings.isConnectMissingPointsEnabled,
                isVisible = samePalette
            ),
            graphStreamSettings.yAxisScale.createYAxisScaleOptions(
                context = requireContext(),
                id = ViewIds.yAxisScaleSelector,
                yAxisScales =
                if (graphStreamSettings.graphType == GraphType.BINARY) {
                    // Binary graphs get only AUTO and HEIGHT, which matches the coercion in the
                    // graph-type handler.
                    simpleYAxisScales
                } else {
                    yAxisScales
                },
                isEnabled = samePalette
            ),
            ListItem.MinMaxNumberInputListItem(
                id = ViewIds.yAxisMinMax,
                isVisible =
                graphStreamSettings.yAxisScale == YAxisScale.MINMAX && samePalette,
                minTitleResId = R.string.Y_axis_min,
                minValue = graphStreamSettings.yAxisMin.toDouble(),
                maxTitleResId = R.string.Y_axis_max,
                maxValue = graphStreamSettings.yAxisMax.toDouble(),
            ),

            ListItem.MinMaxNumberInputListItem(
                id = ViewIds.yAxisHeight,
                isVisible =
                graphStreamSettings.yAxisScale == YAxisScale.HEIGHT && samePalette,
                minTitleResId = R.string.Y_axis_height_min,
                minValue = graphStreamSettings.yAxisMin.coerceAtLeast(0f).coerceAtMost(100f).toDouble(),
                maxTitleResId = R.string.Y_axis_height_max,
                maxValue = graphStreamSettings.yAxisMax.coerceAtLeast(0f).coerceAtMost(100f).toDouble(),
                min = 0.0,
                max = 100.0,
                decimalsFormat= DecimalsFormat.NO_FRACTION
            ),
            ListItem.NumberInputListItem(
                id = ViewIds.yAxisDelta,
                isVisible =
                graphStreamSettings.yAxisScale == YAxisScale.DELTA && samePalette,
                titleResId = R.string.delta,
                min = 0.0,
                max = graphStreamSettings.dataStream.widgetRange.toDouble(),
                value = graphStreamSettings.delta.toDouble()
            )
        )
    }

    /**
     * Maps a selector item id to its GraphType. It returns null for any id not listed, and the
     * caller ignores that.
     */
    private fun getGraphTypeFromPosition(position: Int): GraphType? =
            when (position) {
                ViewIds.graphTypeLine -> GraphType.LINE
                ViewIds.graphTypeStepLine -> GraphType.STEPLINE
                ViewIds.graphTypeFilledLine -> GraphType.FILLED_LINE
                ViewIds.graphTypeBar -> GraphType.BAR
                ViewIds.graphTypeBinary -> GraphType.BINARY
                else -> null
            }

    /**
     * Only an explicit Dark setting counts. None and Light are treated as light.
     */
    private fun isDarkTheme(): Boolean =
            viewModel.themeSettingsLiveData.value == ThemeMode.Dark

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered during onCreate so the launcher is ready before the data-stream row can be
        // clicked.
        presenter.register(this)
    }

    override fun onDestroyView() {
        // Runs before super so the binding is still available when the insets listener is removed.
        requireBinding().root.clearInsetsListener()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding().root.setImeBottomMargin()
    }

    /**
     * Returns false when no stream exists at the index. In dark mode only the dark hex changes. In
     * light mode the light hex and the plain color field are both updated.
     */
    override fun onColorSelected(dialogId: String?, color: Int) {
        observeWidget { graph: SuperGraph ->
            val graphStream = findGraphDataStream(graph) ?: return@observeWidget false
            if (isDarkTheme()) {
                graphStream.themeColor =
                    graphStream.themeColor.copy(dark = color.toHashedHex())
            } else {
                graphStream.themeColor =
                    graphStream.themeColor.copy(light = color.toHashedHex())
                graphStream.color = color
            }
            true
        }
    }

    /**
     * Maps a scale selector id to its YAxisScale, or null for unknown ids. It also covers UNSET
     * and ZERO_AUTO, which neither scale array offers.
     */
    private fun getYAxisScaleFromPosition(position: Int): YAxisScale? {
        return when (position) {
            ViewIds.yAxisScaleAuto -> YAxisScale.AUTO
            ViewIds.yAxisScaleUnset -> YAxisScale.UNSET
            ViewIds.yAxisScaleDelta -> YAxisScale.DELTA
            ViewIds.yAxisScaleHeight -> YAxisScale.HEIGHT
            ViewIds.yAxisScaleMinMax -> YAxisScale.MINMAX
            ViewIds.yAxisScaleZeroAuto -> YAxisScale.ZERO_AUTO
            else -> null
        }
    }

    /**
     * Returns null when there is no index argument, when the widget is null, or when the index is
     * out of range.
     */
    private fun findGraphDataStream(widget: SuperGraph?): GraphDataStream? {
        val position = findIndex() ?: return null
        return widget?.dataStreams?.getOrNull(position)
    }

    /**
     * Null only when arguments are absent. A bundle without "index" gives getInt's default of 0.
     */
    private fun findIndex() = arguments?.getInt("index")

    companion object {
        // Stores the position under "index", the key that findIndex reads back.
        fun newInstance(
            position: Int
        ): SuperGraphSettingsFragment {
            return SuperGraphSettingsFragment().apply {
                arguments =
                    bundleOf(
                        "index" to position
                    )
            }
        }

        // Limits the data-stream picker to integer and double streams.
        private val dataTypes = arrayOf(DataType.INT, DataType.DOUBLE)
        // The graph types offered, in the order the selector shows them.
        private val graphTypes = arrayOf(
                GraphType.LINE,
                GraphType.STEPLINE,
                GraphType.FILLED_LINE,
                GraphType.BAR,
                GraphType.BINARY
        )
        // The scales offered for non-binary graph types.
        private val yAxisScales =
            arrayOf(
                YAxisScale.AUTO,
                YAxisScale.MINMAX,
                YAxisScale.HEIGHT,
                YAxisScale.DELTA
            )

        // The scales offered for binary graphs. The first entry, AUTO, is the fallback when a
        // scale must be forced.
        private val simpleYAxisScales =
            arrayOf(
                YAxisScale.AUTO,
                YAxisScale.HEIGHT
            )
    }
}
