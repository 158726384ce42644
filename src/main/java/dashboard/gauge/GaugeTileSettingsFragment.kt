/*
 * Builds and drives the settings list for a gauge tile, turning user edits into changes on a
 * GaugeTileTemplate. buildGaugeSettings adds gauge-specific rows after the rows produced by the
 * superclass. setupAdapter wires those rows by view id so that toggles, sliders and label edits
 * write straight into the template through setAction. Colour and icon rows instead open dialogs
 * tagged with a string, and the matching callbacks (onColorSelected, onIconSelected) use that same
 * tag to decide which template field receives the result.
 */
package dashboard.gauge

import app.util.ZenbefenListAdapter
import androidx.annotation.ColorInt
import cc.zenbefen.constructor.activity.TileTemplateActivity
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.GaugeTileTemplate.TileGaugeIndicator
import app.colorramp.TileTemplateConstructorFragment
import app.util2.toHashedHex
import app.dialogs.ColorPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment
import app.listitem2.LabelListItemDTO
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createColorRampItem
import app.res.createFontSizeText
import app.res.createLabelItem
import app.res.createColorItem
import app.resources5.ResourceIds
import app.template.tile.IconTileFragment
import app.permission2.hideFragmentSystemBars

/**
 * Implements the colour-picker listener, so each picker opened from this fragment reports its
 * result to onColorSelected, identified by the tag it was shown with.
 */
class GaugeTileSettingsFragment : IconTileFragment(TileMode.GAUGE), ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Returns null when no template is set, but the nullable cast still throws if the template is
     * a non-gauge type, so callers only handle the null case.
     */
    private val gaugeTemplate: GaugeTileTemplate?
        get() = modeTemplate as GaugeTileTemplate?

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnCheckedChangedListener(ViewIds.showValue) { _, isChecked ->
            adapter.setItemCheckedByValue(ViewIds.fontSize, isChecked)
            setAction<GaugeTileTemplate> {
                it.isShowValue = isChecked
                false
            }
        }

        adapter.setOnListItemClickListener(ViewIds.valueColor) {
            // Every dialog opener here calls this before showing its dialog.
            hideFragmentSystemBars()
            // If the template or its colour is missing, the picker receives null as its starting
            // colour.
            val color = gaugeTemplate?.themeValueColor?.getColor(isLight)
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "valColor")
        }
        adapter.setOnLabelEditListener(ViewIds.label,
                object : ZenbefenListAdapter.ItemEventListener {
                    override fun onIconClicked(index: Int, label: LabelListItemDTO) {
                        hideFragmentSystemBars()
                        IconPickerDialogFragment.newInstance(gaugeTemplate?.iconName)
                            .show(childFragmentManager, "iconPicker")
                    }

                    override fun onLabelChanged(index: Int, label: LabelListItemDTO) {
                        setAction<GaugeTileTemplate> {
                            // Label text and visibility come from the same DTO, so one edit event
                            // updates both fields together.
                            it.label = label.text
                            it.isShowLabel = label.visible
                            true
                        }
                    }
                })
        adapter.setOnListItemClickListener(ViewIds.iconColor) {
            hideFragmentSystemBars()
            val color = gaugeTemplate?.themeIconColor?.getColor(isLight)
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "iconColor")
        }
        adapter.setOnListItemClickListener(ViewIds.labelColor) {
            hideFragmentSystemBars()
            val color = gaugeTemplate?.themeLabelColor?.getColor(isLight)
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "lblColor")
        }
        adapter.setOnToggleChangedListener(ViewIds.lineWidth) { _, progress: Double ->
            setAction<GaugeTileTemplate> {
                // The slider value is truncated, not rounded, so a progress of 42.7 is stored as
                // 42.
                it.lineWidth = progress.toInt()
                false
            }
        }

        adapter.setOnListItemToggleChangedListener2(ViewIds.lineColorMode) { value ->
            val isGradient = value == ResourceIds.gradient
            // Choosing the colour mode does not edit the template here; it only tells the view
            // model whether a gradient is enabled.
            viewModel.setGradientEnabled(isGradient)
        }

        // A gradient opens the color ramp editor, a single color opens the color picker
        adapter.setOnListItemClickListener(ViewIds.lineColor) {
            val themeColors = gaugeTemplate?.lineColorRamp?.themeColors
            // The same "at least two colours" rule chooses the selected mode at the colour-mode
            // toggle below, so this row and that toggle agree. For example, a three-colour ramp
            // opens the ramp editor, while a one-colour ramp opens the picker.
            if (themeColors != null && themeColors.size >= 2) {
                (activity as? TileTemplateActivity)?.showFragment(TileTemplateConstructorFragment(), "color")
            } else {
                // Seeds the picker with the ramp's last colour. An empty ramp gives null via
                // lastOrNull instead of throwing.
                val color = gaugeTemplate?.lineColorRamp?.themeColors?.lastOrNull()?.getColor(isLight)
                ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "color")
            }
        }

        adapter.setOnListItemToggleChangedListener2(ViewIds.indicator) { index ->
            setAction<GaugeTileTemplate> {
                // The toggle's values are the enum ordinals set in buildGaugeSettings, so the
                // index maps straight back through values(). An index outside the enum's range
                // would throw.
                it.indicator = TileGaugeIndicator.values()[index]
                false
            }
        }

        adapter.setOnListItemClickListener(ViewIds.indicatorColor) {
            hideFragmentSystemBars()
            val color = gaugeTemplate?.themeIndicatorColor?.getColor(isLight)
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "indicatorColor")
        }

        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, value ->
            setAction<GaugeTileTemplate> {
                it.fontSize = value
                false
            }
        }
    }

    override fun buildItems(modeTemplate: TileTemplate, isAdvancedMode: Boolean, isDark: Boolean): Array<ListItem> {
        return buildGaugeSettings(modeTemplate as GaugeTileTemplate, isAdvancedMode, isDark)
    }

    /**
     * "iconPicker" is the tag used when opening the label icon picker; any other tag is left to
     * the superclass's icon handling.
     */
    override fun onIconSelected(iconName: String, tag: String?) {
        if (tag == "iconPicker") {
            setAction<GaugeTileTemplate> {
                it.labelIcon = iconName
                true
            }
        } else {
            super.onIconSelected(iconName, tag)
        }
    }

    fun buildGaugeSettings(
        modeTemplate: GaugeTileTemplate,
        isAdvancedMode: Boolean,
        isDark: Boolean
    ): Array<ListItem> {

        // All 14 slots, indices 0 to 13, are filled below. The final cast to a non-null array
        // depends on that, so adding or removing a row means changing this size as well.
        val items = arrayOfNulls<ListItem>(14)
        // The superclass's rows come first in the returned array and the gauge rows follow them.
        val base = super.buildItems(modeTemplate, isAdvancedMode, isDark)

        items[0] = ListItem.HeaderListItem(id = ViewIds.valueHeader, titleResId = ResourceIds.value)
        items[1] = ListItem.TitleColorVisibilitySwitchListItem(
            id = ViewIds.showValue,
            titleResId = ResourceIds.value,
            color = modeTemplate.themeValueColor.getColor(isDark),
            colorId = ViewIds.valueColor,
            isChecked = modeTemplate.isShowValue
        )
        // The font size row can only be edited in advanced mode while the value is shown.
        items[2] = createFontSizeText(
            modeTemplate.fontSize,
            ViewIds.fontSize,
            ResourceIds.fontSize,
            withAuto = false,
            isEnabled = modeTemplate.isShowValue && isAdvancedMode
        )
        items[3] = ListItem.HeaderListItem(id = ViewIds.labelHeader, titleResId = ResourceIds.labelHeader)
        items[4] = LabelListItemDTO(true, modeTemplate.labelIcon, modeTemplate.label).createLabelItem(
            ViewIds.label,
            isAdvancedMode
        )
        // The icon and label colour rows are enabled only while the label is shown.
        items[5] = modeTemplate.themeIconColor.createColorItem(
            id = ViewIds.iconColor,
            isLight = isDark,
            titleRes = ResourceIds.iconColor,
            enabled = modeTemplate.isShowLabel
        )
        items[6] = modeTemplate.themeLabelColor.createColorItem(
            id = ViewIds.labelColor,
            isLight = isDark,
            titleRes = ResourceIds.labelColor,
            enabled = modeTemplate.isShowLabel
        )
        items[7] = ListItem.HeaderListItem(id = ViewIds.lineHeader, titleResId = ResourceIds.lineHeader)

        items[8] = ListItem.SliderListItem(
            id = ViewIds.lineWidth,
            isVisible = isAdvancedMode,
            labelResId = ResourceIds.lineWidth,
            min = 5.0,
            max = 100.0,
            value = modeTemplate.lineWidth.toDouble().coerceAtLeast(5.0),
            decimalsFormat = DecimalsFormat.NO_FRACTION,
            measurementUnit = MeasurementUnit.Percentage
        )

        items[9] = ListItem.ToggleListItem2(
            id = ViewIds.lineColorMode,
            labelResId = ResourceIds.colorMode,
            titleResIds = intArrayOf(ResourceIds.singleColor, ResourceIds.gradient),
            ids = intArrayOf(ResourceIds.singleColor, ResourceIds.gradient),
            selectedId = if (modeTemplate.lineColorRamp.themeColors.size >= 2) ResourceIds.gradient else ResourceIds.singleColor
        )

        items[10] = modeTemplate.lineColorRamp.createColorRampItem(ViewIds.lineColor, ResourceIds.color, isDark)

        items[11] = ListItem.HeaderListItem(id = ViewIds.indicatorHeader, titleResId = ResourceIds.indicatorHeader)
        items[12] = ListItem.TitleIconToggleListItem(
            id = ViewIds.indicator,
            isVisible = isAdvancedMode,
            iconIds = intArrayOf(ResourceIds.indicatorCircle, ResourceIds.indicatorLine),
            valueIds = intArrayOf(
                TileGaugeIndicator.CIRCLE.ordinal,
                TileGaugeIndicator.LINE.ordinal
            ),
            selectedValue = modeTemplate.indicator.ordinal,
            titleResId = ResourceIds.indicatorType
        )

        items[13] = modeTemplate.themeIndicatorColor.createColorItem(
            id = ViewIds.indicatorColor,
            isLight = isDark,
            titleRes = ResourceIds.color
        )

        // Concatenates base and gauge rows; the unchecked cast holds only because every slot was
        // assigned above.
        return base + items as Array<ListItem>
    }

    // While editing the dark theme only the dark hex changes; otherwise the light hex and the plain color change
    override fun onColorSelected(tag: String?, @ColorInt color: Int) {
        // Each tag matches the one passed to show() by the corresponding opener in setupAdapter.
        // "color" comes from the single-colour line picker and is passed to the view model with
        // the current isLight flag instead of being written into the template.
        when (tag) {
            "indicatorColor" ->
                setAction<GaugeTileTemplate> {
                    val themeIndicatorColor = it.themeIndicatorColor
                    if (isDark) {
                        it.themeIndicatorColor =
                                themeIndicatorColor.copy(dark = color.toHashedHex())
                    } else {
                        it.themeIndicatorColor =
                                themeIndicatorColor.copy(light = color.toHashedHex())

                        // The plain indicator colour is written only in the light branch, so a
                        // dark-theme edit leaves it unchanged.
                        it.indicatorColor = color
                    }
                    true
                }
            "lblColor" ->
                setAction<GaugeTileTemplate> {
                    val themeLabelColor = it.themeLabelColor
                    if (isDark) {
                        it.themeLabelColor = themeLabelColor.copy(dark = color.toHashedHex())
                    } else {
                        it.themeLabelColor = themeLabelColor.copy(light = color.toHashedHex())

                        // Likewise the plain label colour follows only light-theme edits.
                        it.labelColor = color
                    }
                    true
                }
            "iconColor" ->
                setAction<GaugeTileTemplate> {
                    val themeIconColor = it.themeIconColor
                    if (isDark) {
                        it.themeIconColor = themeIconColor.copy(dark = color.toHashedHex())
                    } else {
                        it.themeIconColor = themeIconColor.copy(light = color.toHashedHex())

                        // The plain icon colour changes only when the light variant is edited.
                        it.iconColor = color
                    }
                    true
                }
            "valColor" ->
                setAction<GaugeTileTemplate> {
                    val themeValueColor = it.themeValueColor
                    if (isDark) {
                        it.themeValueColor = themeValueColor.copy(dark = color.toHashedHex())
                    } else {
                        it.themeValueColor = themeValueColor.copy(light = color.toHashedHex())

                        // The plain value colour also tracks only the light variant; each colour
                        // branch returns true from its action, unlike the toggle and slider edits.
                        it.valueColor = color
                    }
                    true
                }
            "color" -> viewModel.setThemeColor(color, isLight)
        }
    }

    companion object
}
