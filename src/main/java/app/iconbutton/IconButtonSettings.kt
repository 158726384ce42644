/*
 * Builds and drives the settings list for an icon button widget. buildItems turns the widget's
 * current state into list items, and setupAdapter binds each item id to a handler that either
 * edits the widget through setWidgetUpdater or opens an icon or color picker dialog. Picker
 * results return through onIconSelected and onColorSelected, keyed by the tag the dialog was shown
 * with, so the tag strings in setupAdapter and in those callbacks must stay identical. Updaters
 * whose change affects another item, such as button style and edge, return true from their lambda;
 * those that change only the value their own control already shows return false.
 */
package app.iconbutton

import android.graphics.Color
import app.dialogs.ColorPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.SliderListItem
import app.listitem.ListItem.TitleSwitchListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createButtonStateItem
import app.res.createButtonStyleOptions
import app.res.createColorSetting
import app.res.createEdgeOptions
import app.res.createShapeOptions
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.controllers.IconButton
import cc.zenbefen.model.core.widget.controllers.StyledButton.ButtonStyle
import cc.zenbefen.model.core.widget.controllers.StyledButton.Edge
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import app.widget.settings.TextWidgetSettingsFragment

/**
 * Implements both picker listener interfaces; their callbacks below receive the results of the
 * dialogs this fragment shows on childFragmentManager.
 */
class IconButtonSettings : TextWidgetSettingsFragment<IconButton>(),
    ColorPickerDialogFragment.OnColorSelectionListener,
    IconPickerDialogFragment.OnIconSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.offIcon) {
            hideFragmentSystemBars()
            // Passes the off state's current icon name, or null when widget is null. The tag
            // iconOff is what onIconSelected matches to route the result.
            IconPickerDialogFragment.newInstance(widget?.offButtonState?.iconName)
                .show(childFragmentManager, "iconOff")
        }
        adapter.setOnListItemClickListener(ViewIds.offTextColor) {
            hideFragmentSystemBars()
            // Passes the off text color resolved for the current theme, so the picker starts from
            // the same variant that onColorSelected will overwrite for that theme.
            ColorPickerDialogFragment.newInstance(widget?.offButtonState?.themeTextColor?.getColor(isLightTheme))
                .show(childFragmentManager, "textOff")
        }
        adapter.setOnListItemClickListener(ViewIds.onIcon) {
            hideFragmentSystemBars()
            IconPickerDialogFragment.newInstance(widget?.onButtonState?.iconName)
                .show(childFragmentManager, "iconOn")
        }
        adapter.setOnListItemClickListener(ViewIds.onTextColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(widget?.onButtonState?.themeTextColor?.getColor(isLightTheme))
                .show(childFragmentManager, "textOn")
        }
        adapter.setOnToggleChangedListener(ViewIds.iconSize) { _, option ->
            setWidgetUpdater {
                // buildItems limits this slider to 50 to 100 percent, and the value is stored as
                // an Int. Returns false because no other item reads iconSize.
                it.iconSize = option.toInt()
                false
            }
        }
        adapter.setOnListItemToggleChangedListener2(ViewIds.buttonStyle) { id ->
            val buttonStyle = when(id) {
                // An id not listed here falls back to SOLID, the same as the solid option.
                ViewIds.buttonStyleOutline -> ButtonStyle.OUTLINE
                ViewIds.buttonStyleSolid -> ButtonStyle.SOLID
                ViewIds.buttonStyleSolidStroke -> ButtonStyle.SOLID_STROKE
                else -> ButtonStyle.SOLID
            }
            // Choosing SOLID checks the shadow switch, and any other style unchecks it. The
            // updater returns true so that buildItems recomputes the switch's enabled state
            // through hasOpaqueSolidStyle.
            adapter.setItemCheckedByValue(ViewIds.shadow, buttonStyle == ButtonStyle.SOLID)
            setWidgetUpdater {
                it.buttonStyle = buttonStyle
                true
            }
        }
        adapter.setOnListItemClickListener(ViewIds.offBackgroundColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(widget?.offButtonState?.themeBackgroundColor?.getColor(isLightTheme))
                .show(childFragmentManager, "bgOff")
        }
        adapter.setOnListItemClickListener(ViewIds.onBackgroundColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(widget?.onButtonState?.themeBackgroundColor?.getColor(isLightTheme))
                .show(childFragmentManager, "bgOn")
        }
        adapter.setOnCheckedChangedListener(ViewIds.shadow) { _, isChecked ->
            setWidgetUpdater {
                // Returns false because the switch already shows the new state and no other item
                // reads isShadowOn.
                it.isShadowOn = isChecked
                false
            }
        }
        adapter.setOnListItemToggleChangedListener2(ViewIds.shape) { id ->
            val shape = when(id) {
                // Any id other than square or circle gives RECTANGLE.
                ViewIds.shapeSquare -> Shape.SQUARE
                ViewIds.shapeCircle -> Shape.CIRCLE
                else -> Shape.RECTANGLE
            }
            setWidgetUpdater {
                it.shape = shape
                false
            }
        }
        adapter.setOnListItemToggleChangedListener2(ViewIds.edge) { id ->
            val edge = when(id) {
                // An unknown id falls back to ROUNDED, the same as the rounded option.
                ViewIds.edgeRounded -> Edge.ROUNDED
                ViewIds.edgeSharp -> Edge.SHARP
                ViewIds.edgePill -> Edge.PILL
                ViewIds.edgeText -> Edge.TEXT
                ViewIds.edgeCustom -> Edge.CUSTOM
                else -> Edge.ROUNDED
            }
            // Returns true, unlike the other option updaters, because buildItems enables
            // the corner radius slider only when edge is Edge.CUSTOM.
            setWidgetUpdater {
                it.edge = edge
                true
            }
        }
        adapter.setOnToggleChangedListener(ViewIds.cornersRadius) { _, option ->
            setWidgetUpdater {
                // The slider runs from 0 to 50 percent in whole steps, so toInt() keeps the shown
                // value. The slider is only enabled while edge is CUSTOM.
                it.customCornersRadius = option.toInt()
                false
            }
        }
    }

    override fun onIconSelected(symbol: String, tag: String?) {
        // Tags match those used in setupAdapter, and any other tag is ignored. Returns true
        // because buildItems builds the on and off state items from these states.
        if (tag == "iconOn") {
            setWidgetUpdater {
                it.onButtonState.iconName = symbol
                true
            }
        } else if (tag == "iconOff") {
            setWidgetUpdater {
                it.offButtonState.iconName = symbol
                true
            }
        }
    }

    override fun buildItems(widget: IconButton, enabled: Boolean, showAdvanced: Boolean): Array<ListItem> {
        // Items are appended in display order, after the superclass items. enabled is passed to
        // the sliders, the option groups, the shape header and the shadow switch, but not to the
        // state items or color settings, which receive showAdvanced instead. The shadow switch
        // also requires hasOpaqueSolidStyle. For example, an OUTLINE button keeps the switch
        // disabled even when enabled is true. Likewise, the corner radius slider is enabled only
        // when edge is CUSTOM.
        val items = super.buildItems(widget, enabled, showAdvanced)
            .plus(HeaderListItem(ViewIds.headerStates, titleResId = ResourceIds.states))
            .plus(widget.offButtonState.createButtonStateItem(ViewIds.offState, ViewIds.offIcon, ViewIds.offTextColor, false, showAdvanced))
            .plus(widget.onButtonState.createButtonStateItem(ViewIds.onState, ViewIds.onIcon, ViewIds.onTextColor, true, showAdvanced))
            .plus(SliderListItem(
                ViewIds.iconSize,
                enabled,
                labelResId = ResourceIds.iconSize,
                min = 50.0,
                max = 100.0,
                value = widget.iconSize.toDouble(),
                step = 0.0,
                measurementUnit = MeasurementUnit.Percentage,
                decimalsFormat = DecimalsFormat.NO_FRACTION
            ))
            .plus(HeaderListItem(ViewIds.headerStyle, titleResId = ResourceIds.style))
            .plus(createButtonStyleOptions(widget.buttonStyle, ViewIds.buttonStyle, isEnabled = enabled))
            .plus(widget.offButtonState.themeBackgroundColor.createColorSetting(ViewIds.offBackgroundColor, getString(ResourceIds.offBackground), showAdvanced))
            .plus(widget.onButtonState.themeBackgroundColor.createColorSetting(ViewIds.onBackgroundColor, getString(ResourceIds.onBackground), showAdvanced))
            .plus(TitleSwitchListItem(
                ViewIds.shadow,
                titleResId = ResourceIds.shadow,
                isChecked = widget.isShadowOn,
                isEnabled = widget.hasOpaqueSolidStyle() && enabled
            ))
            .plus(HeaderListItem(ViewIds.headerShape, enabled, titleResId = ResourceIds.shape))
            .plus(widget.shape.createShapeOptions(enabled = enabled, titleId = ResourceIds.shape,
                shapes = arrayOf(
                    Shape.CIRCLE,
                    Shape.SQUARE,
                    Shape.RECTANGLE
                )
            ))
            .plus(widget.edge.createEdgeOptions(
                ViewIds.edge,
                edges = Edge.DEFAULT_N_CUSTOM,
                isEnabled = enabled
            ))
            .plus(SliderListItem(ViewIds.cornersRadius,
                isEnabled = widget.edge == Edge.CUSTOM && enabled,
                labelResId = ResourceIds.cornersRadius,
                min = 0.0,
                max = 50.0,
                step = 1.0,
                decimalsFormat = DecimalsFormat.NO_FRACTION,
                measurementUnit = MeasurementUnit.Percentage,
                value = widget.customCornersRadius.toDouble()
            ))
        // The ids given to these items are the ones setupAdapter binds its handlers to, so the two
        // lists must use the same ViewIds.
        return items
    }

    companion object {
        // Shadow is only offered for solid buttons whose on and off backgrounds are fully opaque
        private fun IconButton.hasOpaqueSolidStyle() : Boolean {
            // The alpha must be exactly 255 on both states. For example, a SOLID button with both
            // alphas at 255 returns true, but an alpha of 254 on either state returns false.
            return buttonStyle == ButtonStyle.SOLID
                    && Color.alpha(onButtonState.backgroundColor) == 255
                    && Color.alpha(offButtonState.backgroundColor) == 255
        }
    }

    /**
     * The tag routes the picked color to its field and must match the tag used to show the dialog
     * in setupAdapter. In dark theme only the dark variant changes. In light theme the light variant changes and the
     * plain color is also set, which is what hasOpaqueSolidStyle reads. So a light-theme pick such
     * as 0x80FFFFFF (alpha 128) turns the shadow switch off, but a dark-theme pick never affects
     * it. Unknown tags are ignored.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        when (tag) {
            "textOn" -> {
                setWidgetUpdater {
                    if (isDarkTheme) {
                        // copy replaces only the dark variant and keeps the existing light one.
                        it.onButtonState.themeTextColor = it.onButtonState.themeTextColor.copy(dark = color.toHashedHex())
                    } else {
                        it.onButtonState.themeTextColor = it.onButtonState.themeTextColor.copy(light = color.toHashedHex())
                        // A light-theme pick also writes the plain text color through
                        // textColor().set, alongside the light variant.
                        it.onButtonState.textColor().set(color)
                    }
                    // Returns true in both themes because buildItems builds the state item from
                    // this state.
                    true
                }
            }
            "textOff" -> {
                setWidgetUpdater {
                    if (isDarkTheme) {
                        // copy replaces only the dark variant of the off text color and keeps the
                        // light one.
                        it.offButtonState.themeTextColor = it.offButtonState.themeTextColor.copy(dark = color.toHashedHex())
                    } else {
                        it.offButtonState.themeTextColor = it.offButtonState.themeTextColor.copy(light = color.toHashedHex())
                        // Keeps the plain off text color in step with the light variant.
                        it.offButtonState.textColor().set(color)
                    }
                    true
                }
            }
            "bgOn" -> {
                setWidgetUpdater {
                    if (isDarkTheme) {
                        // Replaces the dark variant only, so the plain background color keeps its
                        // previous value.
                        it.onButtonState.themeBackgroundColor = it.onButtonState.themeBackgroundColor.copy(dark = color.toHashedHex())
                    } else {
                        it.onButtonState.themeBackgroundColor = it.onButtonState.themeBackgroundColor.copy(light = color.toHashedHex())
                        // The plain on background color is what hasOpaqueSolidStyle reads, so a
                        // translucent light-theme pick here disables the shadow switch on the next
                        // rebuild.
                        it.onButtonState.backgroundColor().set(color)
                    }
                    // Returning true lets buildItems re-evaluate the shadow switch and refresh the
                    // background color setting after the change.
                    true
                }
            }
            "bgOff" -> {
                setWidgetUpdater {
                    if (isDarkTheme) {
                        // Replaces the dark variant only, so the plain off background color is
                        // left untouched.
                        it.offButtonState.themeBackgroundColor = it.offButtonState.themeBackgroundColor.copy(dark = color.toHashedHex())
                    } else {
                        it.offButtonState.themeBackgroundColor = it.offButtonState.themeBackgroundColor.copy(light = color.toHashedHex())
                        // Writes the plain off background color, which hasOpaqueSolidStyle checks
                        // together with the on background.
                        it.offButtonState.backgroundColor().set(color)
                    }
                    // Returns true so that the off background setting and the shadow switch's
                    // enabled state are rebuilt.
                    true
                }
            }
        }
    }

}
