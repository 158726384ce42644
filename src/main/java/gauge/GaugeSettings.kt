package gauge

import androidx.fragment.app.FragmentActivity
import app.colorramp.WidgetConstructorFragment
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorRampItem
import app.res.createFontSizeText
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.constructor.activity.WidgetEditActivity
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.ColorRamp
import cc.zenbefen.model.core.widget.displays.EnhancedGauge
import cc.zenbefen.model.core.widget.displays.GaugeIndicatorStyle

/**
 * Settings screen for an EnhancedGauge. The list is built from the widget's current fields, and
 * every control writes back through updateWidget. Color pickers are shown with the tags "value",
 * "units", "trend", "gauge" and "indi", the same strings that onColorSelected switches on.
 */
@Suppress("SpellCheckingInspection")
class GaugeSettings : TextWidgetSettingsFragment<EnhancedGauge>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * The value returned by useLayoutListener. It starts false, so the layout listener is off
     * unless this changes.
     */
    private var isLocked: Boolean = false
    /**
     * The gap to restore when gap mode is switched back on. -1 means not yet captured.
     */
    private var initialGap: Int = -1
    /**
     * The first dash value seen, captured with the same -1 rule as initialGap.
     */
    private var initialDash: Int = -1

    /**
     * Returns the base items followed by three sections: value, stroke/fill and indicator. The
     * list shows them in that order.
     */
    override fun buildItems(widget: EnhancedGauge, isProEdition: Boolean, isUserProfilePro: Boolean): Array<ListItem> {
        val superItems = super.buildItems(widget, isProEdition, isUserProfilePro)

        // Captured only on the first build, so rebuilds after gap mode sets gap to 0 keep the
        // earlier value. A stored gap of 0 becomes 1, so turning gap mode back on never restores
        // 0. For example, widget.gap = 0 gives initialGap = 1, and gap = 4 gives 4.
        if (initialGap == -1) {
            initialGap = if (widget.gap == 0) 1 else widget.gap
        }
        if (initialDash == -1) {
            initialDash = widget.dash
        }

        // Clicks on valueColor, suffixColor and trendColor open color pickers in setupAdapter. The
        // trend color row is enabled only while the trend indicator is shown, and font size only
        // in the pro edition.
        val valueSettings = arrayOf<ListItem>(
            ListItem.HeaderListItem(ViewIds.headerValue, titleResId = ResourceIds.titleRes),
            ListItem.TitleColorVisibilitySwitchListItem(
                id = ViewIds.valueVisible,
                titleResId = ResourceIds.titleRes,
                color = widget.themeValueColor.getColor(isUserProfilePro),
                colorId = ViewIds.valueColor,
                isChecked = widget.isValueVisible
            ),
            createFontSizeText(
                fontSize = widget.fontSize,
                id = ViewIds.fontSize,
                isEnabled = isProEdition
            ),
            createThemeColorItem(
                themeColor = widget.themeSuffixColor,
                id = ViewIds.suffixColor,
                isLight = isUserProfilePro,
                titleRes = ResourceIds.suffixColorTitle
            ),
            createThemeColorItem(
                themeColor = widget.themeTrendColor,
                id = ViewIds.trendColor,
                isLight = isUserProfilePro,
                titleRes = ResourceIds.trendColorTitle,
                enabled = widget.isShowTrendIndicator
            ),
            ListItem.TitleVisibilitySwitchListItem(
                id = ViewIds.arcMinMax,
                isEnabled = isProEdition,
                titleResId = ResourceIds.arcMinMaxTitle,
                isChecked = widget.isShowArcMinMax
            )
        )

        // The fullCircle toggle uses 0 for a full circle and 1 otherwise. The gapMode toggle
        // selects 0 exactly when gap is 0. Stroke is shown in 5..100 and raised to at least 5.
        // Dash and gap are stored in tenths of the slider scale: dash 3 shows as 30, and a stored
        // 0 shows as 10 because of coerceAtLeast(1.0). Ramp mode reads as on when the ramp holds
        // two or more colors.
        val fillSettings = arrayOf(
            ListItem.HeaderListItem(ViewIds.headerStroke, titleResId = ResourceIds.headerStrokeTitle),
            ListItem.TitleIconToggleListItem(
                id = ViewIds.fullCircle,
                isEnabled = isProEdition,
                iconIds = intArrayOf(ResourceIds.fullCircleOn, ResourceIds.fullCircleOff),
                valueIds = intArrayOf(0, 1),
                selectedValue = if (widget.isFullCircle) 0 else 1,
                titleResId = ResourceIds.fullCircleTitle
            ),
            ListItem.TitleIconToggleListItem(
                id = ViewIds.gapMode,
                isEnabled = isProEdition,
                iconIds = intArrayOf(ResourceIds.gapModeIconA, ResourceIds.gapModeIconB),
                valueIds = intArrayOf(0, 1),
                selectedValue = if (widget.gap == 0) 0 else 1,
                titleResId = ResourceIds.gapModeTitle
            ),
            ListItem.SliderListItem(
                id = ViewIds.stroke,
                isEnabled = isProEdition,
                labelResId = ResourceIds.strokeTitle,
                min = 5.0,
                max = 100.0,
                value = widget.stroke.toDouble().coerceAtLeast(5.0),
                decimalsFormat = DecimalsFormat.NO_FRACTION,
                measurementUnit = MeasurementUnit.Percentage
            ),
            ListItem.SliderListItem(
                id = ViewIds.dash,
                isEnabled = widget.isDashed && isProEdition,
                labelResId = ResourceIds.dashTitle,
                min = 10.0,
                max = 100.0,
                value = widget.dash.toDouble().coerceAtLeast(1.0) * 10.0,
                step = 10.0,
                decimalsFormat = DecimalsFormat.NO_FRACTION,
                measurementUnit = MeasurementUnit.Percentage
            ),
            ListItem.SliderListItem(
                id = ViewIds.gap,
                isEnabled = widget.isDashed && isProEdition,
                labelResId = ResourceIds.gapTitle,
                min = 10.0,
                max = 100.0,
                value = widget.gap.toDouble().coerceAtLeast(1.0) * 10.0,
                step = 10.0,
                decimalsFormat = DecimalsFormat.NO_FRACTION,
                measurementUnit = MeasurementUnit.Percentage
            ),
            ListItem.ToggleListItem2(
                id = ViewIds.rampMode,
                isEnabled = isProEdition,
                titleResIds = intArrayOf(ResourceIds.rampModeOff, ResourceIds.rampModeOn),
                ids = intArrayOf(ResourceIds.rampModeOff, ResourceIds.rampModeOn),
                labelResId = ResourceIds.rampTitle,
                selectedId = if (widget.colorRamp.themeColors.size >= 2) ResourceIds.rampModeOn else ResourceIds.rampModeOff
            ),
            widget.colorRamp.createColorRampItem(
                id = ViewIds.rampColor,
                titleRes = ResourceIds.rampTitle,
                darkMode = isUserProfilePro
            )
        )

        // The style toggle's values are enum ordinals, so its handler can index
        // GaugeIndicatorStyle.entries directly. The value-color switch is usable only with a ramp
        // of two or more colors. The fixed indicator color row is disabled only when that switch
        // is on with such a ramp. A three-color ramp with the switch on disables it, and a
        // one-color ramp leaves it enabled either way.
        val indicatorSettings = arrayOf(
            ListItem.HeaderListItem(ViewIds.headerIndicator, titleResId = ResourceIds.headerIndicatorTitle),
            ListItem.TitleIconToggleListItem(
                id = ViewIds.indicatorStyle,
                iconIds = intArrayOf(ResourceIds.arrowIcon, ResourceIds.pointerIcon, ResourceIds.needleIcon),
                valueIds = intArrayOf(
                    GaugeIndicatorStyle.ARROW.ordinal,
                    GaugeIndicatorStyle.POINTER.ordinal,
                    GaugeIndicatorStyle.NEEDLE.ordinal
                ),
                selectedValue = widget.indicatorStyle.ordinal,
                titleResId = ResourceIds.indicatorStyleTitle
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.indicatorValueColor,
                isEnabled = widget.colorRamp.themeColors.size >= 2,
                titleResId = ResourceIds.indicatorValueColorTitle,
                isChecked = widget.isIndicatorValueColor
            ),
            createThemeColorItem(
                themeColor = widget.themeIndicatorColor,
                id = ViewIds.indicatorColor,
                isLight = isUserProfilePro,
                enabled = (!widget.isIndicatorValueColor && widget.colorRamp.themeColors.size >= 2) ||
                    widget.colorRamp.themeColors.size < 2
            )
        )

        // The array order here is the on-screen order.
        return superItems + valueSettings + fillSettings + indicatorSettings
    }

    /** Edits the widget as the receiver; the result says whether the list is rebuilt. */
    private fun updateWidget(action: EnhancedGauge.() -> Boolean) = setWidgetUpdater(action)

    /**
     * A null or unknown wheelid does nothing. In the light theme only the light hex of the color
     * pair changes. In the dark theme the dark hex changes and the raw int is also set on the
     * matching color property. Every handled case returns true so the list is rebuilt and shows
     * the new swatch.
     */
    override fun onColorSelected(wheelid: String?, color: Int) {
        when (wheelid) {
            "indi" -> updateWidget {
                if (isLightTheme) {
                    themeIndicatorColor = themeIndicatorColor.copy(light = color.toHashedHex())
                } else {
                    themeIndicatorColor = themeIndicatorColor.copy(dark = color.toHashedHex())
                    indicatorColor.set(color)
                }
                true
            }

            "gauge" -> {
                // The view model hears about the color before the widget changes. The gradient is
                // then replaced by a one-color ramp made from the first existing color with one
                // side swapped, so any other ramp colors are dropped. With no colors at all, both
                // light and dark become the picked color.
                viewModel.setThemeColor(color, isLightTheme)
                updateWidget {
                    val first = gradientColorRamp.themeColors.firstOrNull()
                    val newColor = if (isLightTheme) {
                        first?.copy(light = color.toHashedHex())
                    } else {
                        first?.copy(dark = color.toHashedHex())
                    } ?: ThemeColor(color.toHashedHex(), color.toHashedHex())
                    gradientColorRamp = ColorRamp(newColor)
                    true
                }
            }

            "trend" -> updateWidget {
                if (isLightTheme) {
                    themeTrendColor = themeTrendColor.copy(light = color.toHashedHex())
                } else {
                    themeTrendColor = themeTrendColor.copy(dark = color.toHashedHex())
                    trendColor.set(color)
                }
                true
            }

            "units" -> updateWidget {
                if (isLightTheme) {
                    themeSuffixColor = themeSuffixColor.copy(light = color.toHashedHex())
                } else {
                    themeSuffixColor = themeSuffixColor.copy(dark = color.toHashedHex())
                    suffixColor.set(color)
                }
                true
            }

            "value" -> updateWidget {
                if (isLightTheme) {
                    themeValueColor = themeValueColor.copy(light = color.toHashedHex())
                } else {
                    themeValueColor = themeValueColor.copy(dark = color.toHashedHex())
                    valueColor.set(color)
                }
                true
            }

            else -> {}
        }
    }

    /**
     * The base listeners are registered first, then the ones for this widget's item ids.
     */
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ViewIds.valueColor) {
            hideFragmentSystemBars()

            // When widget is null the picker gets a null color.
            val color = widget?.themeValueColor?.getColor(isLightTheme)
            val dialog = ColorPickerDialogFragment.newInstance(color)
            dialog.show(childFragmentManager, "value")
        }

        adapter.setOnListItemClickListener(ViewIds.suffixColor) {
            hideFragmentSystemBars()

            val color = widget?.themeSuffixColor?.getColor(isLightTheme)
            val dialog = ColorPickerDialogFragment.newInstance(color)
            dialog.show(childFragmentManager, "units")
        }

        adapter.setOnListItemClickListener(ViewIds.trendColor) {
            hideFragmentSystemBars()

            val color = widget?.themeTrendColor?.getColor(isLightTheme)
            val dialog = ColorPickerDialogFragment.newInstance(color)
            dialog.show(childFragmentManager, "trend")
        }

        // Returning false skips the rebuild, so items whose enabled state depends on other fields
        // are not refreshed by this handler.
        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, value ->
            updateWidget {
                fontSize = value
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.valueVisible) { _, isChecked ->
            updateWidget {
                isValueVisible = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.arcMinMax) { _, isChecked ->
            updateWidget {
                isShowArcMinMax = isChecked
                false
            }
        }

        adapter.setOnListItemToggleChangedListener2(ViewIds.fullCircle) {
            updateWidget {
                // Toggle value 0 means full circle, matching how buildItems maps isFullCircle.
                isFullCircle = it == 0
                false
            }
        }

        // Value 0 clears the gap, and 1 restores initialGap. The handler returns true so the
        // gap-mode selection and the gap slider are rebuilt from the new gap.
        adapter.setOnListItemToggleChangedListener2(ViewIds.gapMode) {
            updateWidget {
                gap = if (it == 0) 0 else initialGap
                true
            }
        }

        adapter.setOnToggleChangedListener(ViewIds.stroke) { _, value ->
            updateWidget {
                // The stroke slider already keeps the value within 5..100, and it is stored
                // truncated to an Int.
                stroke = value.toInt()
                false
            }
        }

        adapter.setOnToggleChangedListener(ViewIds.dash) { _, value ->
            updateWidget {
                // Converts the slider back to stored units: 70 becomes dash 7, and 35 would
                // truncate to 3.
                dash = (value / 10.0).toInt()
                false
            }
        }

        adapter.setOnToggleChangedListener(ViewIds.gap) { _, value ->
            updateWidget {
                // Same scale as dash: a slider value of 50 stores gap 5.
                gap = (value / 10.0).toInt()
                false
            }
        }

        // Ramp mode goes through the view model rather than updateWidget, so this handler causes
        // no list rebuild.
        adapter.setOnListItemToggleChangedListener2(ViewIds.rampMode) {
            val isOn = it == ResourceIds.rampModeOn
            viewModel.setGradientEnabled(isOn)
        }

        adapter.setOnListItemClickListener(ViewIds.rampColor) {
            val colorRamp = widget?.colorRamp
            val themeColors = colorRamp?.themeColors
            // A ramp with several colors is edited in the constructor screen, a single color in the picker
            if (themeColors != null && themeColors.size >= 2) {
                val activity = activity
                // When the host is not a WidgetEditActivity, a multi-color ramp click does
                // nothing.
                if (activity is WidgetEditActivity) {
                    activity.replaceFragment(WidgetConstructorFragment(), "gauge")
                }
            } else {
                hideFragmentSystemBars()

                // Uses the ramp's first color. It is null when the ramp is empty, and then the
                // picker gets no initial color.
                val color = widget?.colorRamp?.themeColors?.firstOrNull()
                val dialog = ColorPickerDialogFragment.newInstance(color?.getColor(isLightTheme))
                dialog.show(childFragmentManager, "gauge")
            }
        }

        adapter.setOnListItemToggleChangedListener2(ViewIds.indicatorStyle) {
            updateWidget {
                // The toggle values are ordinals from buildItems, so any value the toggle sends
                // maps back to a valid entry.
                indicatorStyle = GaugeIndicatorStyle.entries[it]
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.indicatorValueColor) { _, isChecked ->
            updateWidget {
                isIndicatorValueColor = isChecked
                // Updates the indicator color row in place, without a rebuild, using the same
                // expression as its enabled flag in buildItems, so both stay consistent.
                widgetAdapter?.setItemCheckedByValue(ViewIds.indicatorColor,
                    (!isChecked && colorRamp.themeColors.size >= 2) || colorRamp.themeColors.size < 2)
                false
            }
        }

        // The dialog tag "indi" matches the indicator case in onColorSelected.
        adapter.setOnListItemClickListener(ViewIds.indicatorColor) {
            hideFragmentSystemBars()

            val color = widget?.themeIndicatorColor?.getColor(isLightTheme)
            val dialog = ColorPickerDialogFragment.newInstance(color)
            dialog.show(childFragmentManager, "indi")
        }
    }

    /**
     * Follows isLocked, so it stays false while isLocked is false.
     */
    override val useLayoutListener: Boolean
        get() = isLocked

    companion object
}
