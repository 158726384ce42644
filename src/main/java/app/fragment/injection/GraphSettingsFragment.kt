/*
 * Builds the settings list for a SimpleGraph widget and turns user edits back into widget changes.
 * buildItems produces rows in three groups (title, chart, summary), each keyed by a ViewIds
 * constant, and setupAdapter registers a listener on those same ids that writes the new value
 * through setWidgetUpdater, or through the view model for the colour-mode toggle. Colour rows open
 * a ColorPickerDialogFragment under a string tag, and onColorSelected switches on that tag to pick
 * which theme colour gets the result. The companion's minMaxTypes and getMinMaxLabel serve both
 * directions, so the option ids match.
 */
package app.fragment.injection

import app.util2.toHashedHex
import app.colorramp.WidgetConstructorFragment
import app.dialogs.ColorPickerDialogFragment
import app.dialogs.ColorPickerDialogFragment.OnColorSelectionListener
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.SliderListItem
import app.listitem.ListItem.TextInputListItem
import app.listitem.ListItem.TitleVisibilitySwitchListItem
import app.listitem.ListItem.ToggleListItem2
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorRampItem
import app.res.createFontSizeSelector
import app.res.createGraphTypeOptions
import app.res.createThemeColorItem
import app.res.toAlignmentListItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.activity.WidgetEditActivity
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.model.core.widget.displays.supergraph.GraphType
import cc.zenbefen.model.core.widget.displays.supergraph.MinMaxType
import app.widget.settings.TextWidgetSettingsFragment

/**
 * Also acts as the colour picker's listener, so the dialogs shown on childFragmentManager report
 * back through onColorSelected.
 */
class GraphSettingsFragment : TextWidgetSettingsFragment<SimpleGraph>(), OnColorSelectionListener {

    /**
     * onColorSelected reads this to choose whether the picked colour goes into the dark or the
     * light half of a theme colour; it returns the inherited isDarkTheme flag.
     */
    private val isBackgroundMode: Boolean
        get() = isDarkTheme

    /**
     * Passed to getColor when seeding the pickers with a current colour; it returns the inherited
     * isLightTheme flag.
     */
    private val isDarkMode: Boolean
        get() = isLightTheme

    private var titleOptional: Boolean = false

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        // The superclass's listeners are registered first; the ones below cover only the ids that
        // buildItems in this class adds.
        super.setupAdapter(adapter)
        adapter.setOnFontSizeChangedListener(ViewIds.titleFontSize) { changedId, fontSize ->
            setWidgetUpdater {
                it.titleFontSize = fontSize
                false
            }
        }
        // The tag given to show() below must match a branch in onColorSelected, or the picked
        // colour is ignored by its else branch.
        adapter.setOnListItemClickListener(ViewIds.titleColor) { id: Int ->
            hideFragmentSystemBars()
            val fragment = ColorPickerDialogFragment.newInstance(
                widget?.themeTitleColor?.getColor(isDarkMode)
            )
            fragment.show(childFragmentManager, "title")
        }

        // Only tells the view model whether a gradient is on; the widget itself is not changed
        // here, so graphColor keeps its colour count until another step alters it.
        adapter.setOnListItemToggleChangedListener2(ViewIds.graphColorMode) { newOptionId ->
            val gradientEnabled = newOptionId == ResourceIds.gradient
            viewModel.setGradientEnabled(gradientEnabled)
        }
        // Two or more theme colours count as a gradient, matching the size < 2 test that
        // buildItems uses for the mode toggle and the colour row's label.
        adapter.setOnListItemClickListener(ViewIds.graphColor) { id: Int ->
            //if we have gradient - open constructor
            if (widget?.graphColor?.themeColors?.size?.let { it >= 2 } == true) {
                // The constructor screen opens only when the host is a WidgetEditActivity; with
                // any other host the click does nothing.
                val activity = activity
                if (activity is WidgetEditActivity) {
                    activity.replaceFragment(WidgetConstructorFragment(), "chart")
                }
            } else {
                hideFragmentSystemBars()
                // With no theme colours, firstOrNull gives null, so the picker opens with no
                // starting colour.
                val fragment = ColorPickerDialogFragment.newInstance(
                    widget?.graphColor?.themeColors?.firstOrNull()?.getColor(isDarkMode)
                )
                fragment.show(childFragmentManager, "chart")
            }
        }
        adapter.setOnListItemClickListener(ViewIds.summaryColor) { id: Int ->
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.themeSummaryColor?.getColor(isDarkMode)
            ).show(childFragmentManager, "mary")
        }
        // Unknown option ids return without calling setWidgetUpdater, so the widget stays as it
        // was.
        adapter.setOnListItemToggleChangedListener2(ViewIds.graphType) { newOptionId ->

            val graphType = when (newOptionId) {
                ViewIds.graphTypeLine -> GraphType.LINE
                ViewIds.graphTypeStepLine -> GraphType.STEPLINE
                ViewIds.graphTypeFilledLine -> GraphType.FILLED_LINE
                ViewIds.graphTypeBar -> GraphType.BAR
                ViewIds.graphTypeBinary -> GraphType.BINARY
                else -> return@setOnListItemToggleChangedListener2
            }
            // Returns true, unlike the size, width and switch updaters; graphType also decides in
            // buildItems whether the two line sliders are enabled.
            setWidgetUpdater {
                it.graphType = graphType
                true
            }
        }
        adapter.setOnToggleChangedListener(ViewIds.lineWidth) { newOptionId, s ->
            setWidgetUpdater {
                // The slider steps by 1 between 1 and 100, so toInt drops nothing for values it
                // produces.
                it.lineWidth = s.toInt()
                false
            }
        }
        adapter.setOnToggleChangedListener(ViewIds.lineSmoothing) { newOptionId, s ->
            setWidgetUpdater {
                // Inverse of the buildItems scaling: a stored 0.35 is shown as 35, and dividing
                // the slider value by 100 stores it back as 0.35.
                it.lineSmoothing = (s / 100).toFloat()
                return@setWidgetUpdater false
            }
        }
        // The option id is matched back to a type by running each entry of minMaxTypes through
        // getMinMaxLabel; an id that matches none leaves minMaxType unchanged.
        adapter.setOnListItemToggleChangedListener2(ViewIds.minMax) { newOptionId ->
            val type = minMaxTypes.find {
                getMinMaxLabel(it) == newOptionId
            } ?: return@setOnListItemToggleChangedListener2
            setWidgetUpdater {
                it.minMaxType = type
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.showTimeAxis) { i: Int, b: Boolean ->
            setWidgetUpdater {
                it.isShowTimeAxis = b
                return@setWidgetUpdater false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.zeroLine) { i: Int, b: Boolean ->
            setWidgetUpdater {
                it.isZeroLineEnabled = b
                return@setWidgetUpdater false
            }
        }
        // Returns true; isSummaryEnabled also gates whether the summary colour, font size and
        // units rows are enabled in buildItems.
        adapter.setOnCheckedChangedListener(ViewIds.summaryEnabled) { i: Int, b: Boolean ->
            setWidgetUpdater {
                it.isSummaryEnabled = b
                true
            }
        }
        adapter.setOnFontSizeChangedListener(ViewIds.summaryFontSize) { changedId, fontSize ->
            setWidgetUpdater {
                it.summaryFontSize = fontSize
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.summaryUnits) { i: Int, b: Boolean ->
            setWidgetUpdater {
                it.isSummaryUnitsEnabled = b
                false
            }
        }
    }

    override val useLayoutListener: Boolean
        get() = titleOptional

    /**
     * Row order here is the order shown in the list, and each row's id is the one its listener in
     * setupAdapter watches. Rows that depend on another setting combine both: the line sliders
     * need enabled and a non-BAR graph type, and the summary rows need enabled and
     * isSummaryEnabled.
     */
    override fun buildItems(widget: SimpleGraph, enabled: Boolean, darkMode: Boolean): Array<ListItem> {
        return arrayOf(
            //title
            HeaderListItem(
                ViewIds.headerTitle,
                titleResId = ResourceIds.title
            ),
            TextInputListItem(
                ViewIds.titleInput,
                enabled,
                ResourceIds.title,
                maxLines = 1,
                value = widget.label,
                isOptional = widget.type.isTitleOptional
            ),
            widget.labelAlignment.toAlignmentListItem(
                ViewIds.titleAlignment,
                ResourceIds.alignment,
                enabled = enabled
            ),
            widget.titleFontSize.createFontSizeSelector(ViewIds.titleFontSize, enabled = enabled),
            createThemeColorItem(widget.themeTitleColor, ViewIds.titleColor, darkMode, ResourceIds.color),

            //chart
            HeaderListItem(
                ViewIds.headerChart,
                titleResId = ResourceIds.chart
            ),
            widget.graphType.createGraphTypeOptions(requireContext(), ViewIds.graphType, supportedGraphTypes, enabled),

            ToggleListItem2(
                ViewIds.graphColorMode,
                labelResId = ResourceIds.color,
                ids = intArrayOf(ResourceIds.solid, ResourceIds.gradient),
                titleResIds = intArrayOf(ResourceIds.solid, ResourceIds.gradient),
                selectedId = if (widget.graphColor.themeColors.size < 2) ResourceIds.solid else ResourceIds.gradient
            ),

            widget.graphColor.createColorRampItem(
                ViewIds.graphColor,
                if (widget.graphColor.themeColors.size < 2) ResourceIds.chartColor else ResourceIds.chartGradient,
                darkMode = darkMode
            ),
            SliderListItem(
                ViewIds.lineWidth,
                isEnabled = widget.graphType != GraphType.BAR && enabled,
                labelResId = ResourceIds.lineWidth,
                min = 1.0,
                max = 100.0,
                value = widget.lineWidth.toDouble().coerceAtLeast(1.0),
                step = 1.0,
                decimalsFormat = DecimalsFormat.NO_FRACTION,
                measurementUnit = MeasurementUnit.Percentage
            ),
            SliderListItem(
                ViewIds.lineSmoothing,
                isEnabled = widget.graphType != GraphType.BAR && enabled,
                labelResId = ResourceIds.lineSmoothing,
                min = 0.0,
                max = 100.0,
                value = widget.lineSmoothing.toDouble().coerceAtLeast(0.0) * 100,
                step = 1.0,
                decimalsFormat = DecimalsFormat.NO_FRACTION,
                measurementUnit = MeasurementUnit.Percentage
            ),
            ToggleListItem2(
                ViewIds.minMax,
                enabled,
                labelResId = ResourceIds.minMax,
                ids = minMaxTypes.map {
                    // Option ids come from getMinMaxLabel, so they are the same ids that the
                    // minMax listener matches against.
                    getMinMaxLabel(it)
                }.toIntArray(),
                titleResIds = minMaxTypes.map {
                    // Titles are mapped in the same minMaxTypes order as the ids above, so the two
                    // arrays line up index by index.
                    when (it) {
                        MinMaxType.OFF -> ResourceIds.off
                        MinMaxType.VALUES -> ResourceIds.values
                        MinMaxType.AXIS -> ResourceIds.axis
                    }
                }.toIntArray(),
                selectedId = getMinMaxLabel(widget.minMaxType)
            ),
            TitleVisibilitySwitchListItem(
                ViewIds.showTimeAxis,
                enabled,
                titleResId = ResourceIds.showTimeAxis,
                isChecked = widget.isShowTimeAxis
            ),
            TitleVisibilitySwitchListItem(
                ViewIds.zeroLine,
                enabled,
                titleResId = ResourceIds.zeroLine,
                isChecked = widget.isZeroLineEnabled
            ),

            //summary
            HeaderListItem(
                ViewIds.headerSummary,
                titleResId = ResourceIds.summary
            ),
            TitleVisibilitySwitchListItem(
                ViewIds.summaryEnabled,
                titleResId = ResourceIds.showSummary,
                isChecked = widget.isSummaryEnabled
            ),
            createThemeColorItem(widget.themeSummaryColor, ViewIds.summaryColor, darkMode, ResourceIds.color, enabled = widget.isSummaryEnabled && enabled),
            widget.summaryFontSize.createFontSizeSelector(
                ViewIds.summaryFontSize,
                enabled = widget.isSummaryEnabled && enabled
            ),
            TitleVisibilitySwitchListItem(
                ViewIds.summaryUnits,
                isEnabled = widget.isSummaryEnabled && enabled,
                titleResId = ResourceIds.units,
                isChecked = widget.isSummaryUnitsEnabled
            )
        )
    }

    /**
     * The tag is the one passed to show() in setupAdapter; any other tag, or null, falls through
     * to the empty else branch.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        when (tag) {
            "title" -> setWidgetUpdater {
                // In dark mode only the dark hex string changes; in light mode the light hex
                // string changes and titleColor is also set to the raw colour.
                if (isBackgroundMode) {
                    it.themeTitleColor = it.themeTitleColor.copy(dark = color.toHashedHex())
                } else {
                    it.themeTitleColor = it.themeTitleColor.copy(light = color.toHashedHex())
                    it.titleColor.set(color)
                }
                return@setWidgetUpdater true
            }

            "chart" -> {
                // Updates the view model with the colour and the isLightTheme flag before the
                // widget is changed.
                viewModel.setThemeColor(color, isLightTheme)
                // Replaces graphColor with a one-colour ColorRamp built from the first theme
                // colour, with only the current mode's half changed. If there are no theme
                // colours, both halves get the picked colour, so a picked 0xFF0000 with an empty
                // ramp gives a ThemeColor whose dark and light halves share the same hex string.
                setWidgetUpdater { graph ->
                    if (isBackgroundMode) {
                        val themeColor = graph.graphColor.themeColors.firstOrNull()?.copy(dark = color.toHashedHex())
                            ?: ThemeColor(color.toHashedHex(), color.toHashedHex())
                        graph.graphColor = ColorRamp(themeColor)
                    } else {
                        val themeColor = graph.graphColor.themeColors.firstOrNull()?.copy(light = color.toHashedHex())
                            ?: ThemeColor(color.toHashedHex(), color.toHashedHex())
                        graph.graphColor = ColorRamp(themeColor)
                    }
                    true
                }
            }

            "mary" -> setWidgetUpdater {
                // Same split as the title branch: the dark half alone in dark mode, or the light
                // half plus summaryColor otherwise.
                if (isBackgroundMode) {
                    it.themeSummaryColor = it.themeSummaryColor.copy(dark = color.toHashedHex())
                } else {
                    it.themeSummaryColor = it.themeSummaryColor.copy(light = color.toHashedHex())
                    it.summaryColor.set(color)
                }
                return@setWidgetUpdater true
            }

            else -> {}
        }
    }

    companion object {
        /**
         * Only these three types are offered in the graph-type options, although the listener also
         * maps ids for filled line and binary.
         */
        private val supportedGraphTypes = arrayOf(GraphType.LINE, GraphType.BAR, GraphType.STEPLINE)
        /**
         * Array order sets the order of the min/max options and is used to match option ids back
         * to types.
         */
        private val minMaxTypes = arrayOf(MinMaxType.OFF, MinMaxType.VALUES, MinMaxType.AXIS)

        // Option id for a min/max type; a missing type falls back to the "off" option.
        private fun getMinMaxLabel(type: MinMaxType?): Int {
            // A null type falls to the else branch, so the minMax toggle still has a valid
            // selectedId when the widget has no min/max type.
            return when (type) {
                MinMaxType.OFF -> ViewIds.minMaxOff
                MinMaxType.VALUES -> ViewIds.minMaxValues
                MinMaxType.AXIS -> ViewIds.minMaxAxis
                else -> ViewIds.minMaxOff
            }
        }
    }
}
