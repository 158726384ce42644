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
import colors.toHashedHex
import app.dialogs.ColorPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment
import app.listitem2.LabelListItemDTO
import app.listitem.ListItem
import app.res.ViewIds
import res.createColorRampItem
import res.createFontSizeText
import res.createLabelItem
import res.createThemeColorItem
import res.createThemeColorOption
import app.resources5.ResourceIds
import app.template.tile.IconTileFragment
import ui.hideFragmentSystemBars

class GaugeTileSettingsFragment : IconTileFragment(TileMode.GAUGE), ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * This is a nullable cast, so it yields null before a template exists. A template of another
     * type still throws ClassCastException.
     */
    private val modeTemplate: GaugeTileTemplate?
        get() = tileTemplate as GaugeTileTemplate?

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
            hideFragmentSystemBars()
            // If there is no template, the color is null and the picker opens without a preset.
            val color = modeTemplate?.themeValueColor?.getColor(isDarkTheme)
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "valColor")
        }
        adapter.setOnLabelEditListener(ViewIds.label,
                object : ZenbefenListAdapter.ItemEventListener<LabelListItemDTO> {
                    override fun onClick(index: Int, label: LabelListItemDTO) {
                        hideFragmentSystemBars()
                        IconPickerDialogFragment.newInstance(modeTemplate?.iconName)
                            .show(childFragmentManager, "iconPicker")
                    }

                    override fun onLongClick(index: Int, label: LabelListItemDTO) {
                        setAction<GaugeTileTemplate> {
                            it.label = label.text
                            it.isShowLabel = label.isVisible
                            true
                        }
                    }
                })
        adapter.setOnListItemClickListener(ViewIds.iconColor) {
            hideFragmentSystemBars()
            val color = modeTemplate?.themeIconColor?.getColor(isDarkTheme)
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "iconColor")
        }
        adapter.setOnListItemClickListener(ViewIds.labelColor) {
            hideFragmentSystemBars()
            val color = modeTemplate?.themeLabelColor?.getColor(isDarkTheme)
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "lblColor")
        }
        adapter.setOnToggleChangedListener(ViewIds.lineWidth) { _, progress: Double ->
            setAction<GaugeTileTemplate> {
                // The slider reports a Double and the template stores an Int. The fraction is
                // truncated, so 42.7 is stored as 42.
                it.lineWidth = progress.toInt()
                false
            }
        }

        adapter.setOnListItemToggleChangedListener2(ViewIds.lineColorMode) { value ->
            val isGradient = value == ResourceIds.gradient
            // Switching color mode goes through the view model rather than setAction. The ramp
            // itself is not edited here.
            viewModel.setGradientEnabled(isGradient)
        }

        // A gradient opens the color ramp editor, a single color opens the color picker
        adapter.setOnListItemClickListener(ViewIds.lineColor) {
            val themeColors = modeTemplate?.lineColorRamp?.themeColors
            if (themeColors != null && themeColors.size >= 2) {
                (activity as? TileTemplateActivity)?.showFragment(TileTemplateConstructorFragment(), "color")
            } else {
                // Single-color mode edits the last ramp color. If the ramp is empty or the
                // template is null, the picker gets a null color.
                val color = modeTemplate?.lineColorRamp?.themeColors?.lastOrNull()?.getColor(isDarkTheme)
                ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "color")
            }
        }

        adapter.setOnListItemToggleChangedListener2(ViewIds.indicator) { index ->
            setAction<GaugeTileTemplate> {
                it.indicator = TileGaugeIndicator.values()[index]
                false
            }
        }

        adapter.setOnListItemClickListener(ViewIds.indicatorColor) {
            hideFragmentSystemBars()
            val color = modeTemplate?.themeIndicatorColor?.getColor(isDarkTheme)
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
        // This fragment only handles GaugeTileTemplate; any other template type throws here.
        return buildGaugeSettings(modeTemplate as GaugeTileTemplate, isAdvancedMode, isDark)
    }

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

        // The size must equal the number of slots filled below (0 through 13). A slot left
        // unassigned stays null, and the unchecked cast on return would not catch it.
        val items = arrayOfNulls<ListItem>(14)
        val base = super.buildItems(modeTemplate, isAdvancedMode, isDark)

        items[0] = ListItem.HeaderListItem(id = ViewIds.valueHeader, titleResId = ResourceIds.value)
        items[1] = ListItem.TitleColorVisibilitySwitchListItem(
            id = ViewIds.showValue,
            titleResId = ResourceIds.value,
            color = modeTemplate.themeValueColor.getColor(isDark),
            colorId = ViewIds.valueColor,
            isChecked = modeTemplate.isShowValue
        )
        items[2] = createFontSizeText(
            modeTemplate.fontSize,
            ViewIds.fontSize,
            ResourceIds.fontSize,
            isExpanded = false,
            isVisible = modeTemplate.isShowValue && isAdvancedMode
        )
        items[3] = ListItem.HeaderListItem(id = ViewIds.labelHeader, titleResId = ResourceIds.labelHeader)
        items[4] = createLabelItem(
            LabelListItemDTO(true, modeTemplate.labelIcon, modeTemplate.label),
            ViewIds.label,
            ResourceIds.label,
            isAdvancedMode
        )
        items[5] = createThemeColorOption(
            color = modeTemplate.themeIconColor,
            viewId = ViewIds.iconColor,
            isDark = isDark,
            titleResId = ResourceIds.iconColor,
            isVisible = modeTemplate.isShowLabel
        )
        items[6] = createThemeColorOption(
            color = modeTemplate.themeLabelColor,
            viewId = ViewIds.labelColor,
            isDark = isDark,
            titleResId = ResourceIds.labelColor,
            isVisible = modeTemplate.isShowLabel
        )
        items[7] = ListItem.HeaderListItem(id = ViewIds.lineHeader, titleResId = ResourceIds.lineHeader)

        items[8] = ListItem.SliderListItem(
            id = ViewIds.lineWidth,
            isVisible = isAdvancedMode,
            groupId = ResourceIds.lineWidth,
            min = 5.0,
            max = 100.0,
            value = modeTemplate.lineWidth.toDouble().coerceAtLeast(5.0),
            decimalsFormat = DecimalsFormat.NO_FRACTION,
            measurementUnit = MeasurementUnit.Percentage,
            readOnly = false
        )

        items[9] = ListItem.ToggleListItem2(
            id = ViewIds.lineColorMode,
            labelResId = ResourceIds.colorMode,
            titleResIds = intArrayOf(ResourceIds.singleColor, ResourceIds.gradient),
            itemValues = intArrayOf(ResourceIds.singleColor, ResourceIds.gradient),
            selectedId = if (modeTemplate.lineColorRamp.themeColors.size >= 2) ResourceIds.gradient else ResourceIds.singleColor
        )

        items[10] = createColorRampItem(modeTemplate.lineColorRamp, ViewIds.lineColor, ResourceIds.color, isDark = isDark)

        items[11] = ListItem.HeaderListItem(id = ViewIds.indicatorHeader, titleResId = ResourceIds.indicatorHeader)
        items[12] = ListItem.TitleIconToggleListItem(
            id = ViewIds.indicator,
            isVisible = isAdvancedMode,
            iconIds = intArrayOf(ResourceIds.indicatorCircle, ResourceIds.indicatorLine),
            indicatorValues = intArrayOf(
                TileGaugeIndicator.CIRCLE.ordinal,
                TileGaugeIndicator.LINE.ordinal
            ),
            selection = modeTemplate.indicator.ordinal,
            titleMode = ResourceIds.indicatorType
        )

        items[13] = createThemeColorItem(
            color = modeTemplate.themeIndicatorColor,
            viewId = ViewIds.indicatorColor,
            isDark = isDark,
            titleResId = ResourceIds.color
        )

        // `as` binds tighter than `+`, so only the gauge array is cast. The inherited items come
        // first and the gauge section is appended after them.
        return base + items as Array<ListItem>
    }

    // While editing the dark theme only the dark hex changes; otherwise the light hex and the plain color change
    override fun onColorSelected(tag: String?, @ColorInt color: Int) {
        when (tag) {
            "indicatorColor" ->
                setAction<GaugeTileTemplate> {
                    val themeIndicatorColor = it.themeIndicatorColor
                    if (isEditingDarkTheme) {
                        it.themeIndicatorColor =
                                themeIndicatorColor.copy(dark = color.toHashedHex())
                    } else {
                        it.themeIndicatorColor =
                                themeIndicatorColor.copy(light = color.toHashedHex())

                        it.indicatorColor = color
                    }
                    true
                }
            "lblColor" ->
                setAction<GaugeTileTemplate> {
                    val themeLabelColor = it.themeLabelColor
                    if (isEditingDarkTheme) {
                        it.themeLabelColor = themeLabelColor.copy(dark = color.toHashedHex())
                    } else {
                        it.themeLabelColor = themeLabelColor.copy(light = color.toHashedHex())

                        it.labelColor = color
                    }
                    true
                }
            "iconColor" ->
                setAction<GaugeTileTemplate> {
                    val themeIconColor = it.themeIconColor
                    if (isEditingDarkTheme) {
                        it.themeIconColor = themeIconColor.copy(dark = color.toHashedHex())
                    } else {
                        it.themeIconColor = themeIconColor.copy(light = color.toHashedHex())

                        it.iconColor = color
                    }
                    true
                }
            "valColor" ->
                setAction<GaugeTileTemplate> {
                    val themeValueColor = it.themeValueColor
                    if (isEditingDarkTheme) {
                        it.themeValueColor = themeValueColor.copy(dark = color.toHashedHex())
                    } else {
                        it.themeValueColor = themeValueColor.copy(light = color.toHashedHex())

                        it.valueColor = color
                    }
                    true
                }
            "color" -> viewModel.setLineColor(color, isDarkTheme)
        }
    }

    companion object
}
