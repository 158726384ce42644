/*
 * Builds and handles the settings list for a level slider widget with a switch. buildItems turns
 * the current widget into list rows: a solid/gradient toggle, theme color rows, a gradient color
 * pair, edge options and a corner radius slider. setupAdapter attaches handlers to those rows by
 * their ViewIds. Each color row opens a ColorPickerDialogFragment under a short tag, and
 * onColorSelected uses that tag to decide which color to write back. Writes go through viewModel
 * setters and setWidgetUpdater lambdas that change the widget in place.
 */
package app.widget.levelslider

import app.weltera.ThemeColors
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.SliderListItem
import app.listitem.ListItem.TitleTwoColorsListItem
import app.listitem.ListItem.ToggleListItem2
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createEdgeOptions
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.BaseWidgetFragment
import cc.zenbefen.model.additional.Color
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch
import cc.zenbefen.model.core.widget.controllers.StyledButton

/**
 * A settings fragment for LevelSliderWithSwitch that also receives color picker results, so it can
 * be used as the dialogs' listener.
 */
class LevelSliderSettings : BaseWidgetFragment<LevelSliderWithSwitch>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Calls super first so the base class's handlers stay in place, then adds the handlers for
     * this widget's own rows.
     */
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // The toggle reports one of the ids given in buildItems (ResourceIds.solid or
        // ResourceIds.gradient). Gradient mode is enabled only when the gradient id is picked.
        adapter.setOnListItemToggleChangedListener2(ViewIds.color_mode) { id ->
            val enabled = id == ResourceIds.gradient
            viewModel.setGradientEnabled(enabled)
        }

        // The dialog tag tells onColorSelected which color was picked
        adapter.setOnListItemClickListener(ViewIds.color_background) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.themeColor?.getColor(isLightTheme)
            ).show(childFragmentManager, "bg")
        }
        // The first gradient stop is read with getOrNull(0). If the ramp is missing or empty, the
        // picker opens with a null starting color. The "bgOn" tag sends the result to ramp index
        // 0.
        adapter.setOnListItemClickListener(ViewIds.gradient_color_first) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.gradientColorRamp?.themeColors?.getOrNull(0)?.getColor(isLightTheme)
            ).show(childFragmentManager, "bgOn")
        }
        // Same as the first stop, but for ramp index 1 under the "bgOff" tag.
        adapter.setOnListItemClickListener(ViewIds.gradient_color_second) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.gradientColorRamp?.themeColors?.getOrNull(1)?.getColor(isLightTheme)
            ).show(childFragmentManager, "bgOff")
        }
        // The bottom segment and drag element pickers start from the color for the current theme
        // (light or dark).
        adapter.setOnListItemClickListener(ViewIds.color_bottom_segment) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.themeBottomSegmentColor?.getColor(isLightTheme)
            ).show(childFragmentManager, "segm")
        }
        adapter.setOnListItemClickListener(ViewIds.color_drag_element) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.themeDragElementColor?.getColor(isLightTheme)
            ).show(childFragmentManager, "drag")
        }

        // Maps the selected edge option id to a StyledButton.Edge value. Any id not listed here
        // falls back to ROUNDED.
        adapter.setOnListItemToggleChangedListener2(ViewIds.edge) { id ->
            val edge = when (id) {
                ViewIds.edge_rounded -> StyledButton.Edge.ROUNDED
                ViewIds.edge_sharp -> StyledButton.Edge.SHARP
                ViewIds.edge_pill -> StyledButton.Edge.PILL
                ViewIds.edge_text -> StyledButton.Edge.TEXT
                ViewIds.edge_custom -> StyledButton.Edge.CUSTOM
                else -> StyledButton.Edge.ROUNDED
            }
            setWidgetUpdater {
                it.edge = edge
                true
            }
        }

        adapter.setOnToggleChangedListener(ViewIds.corner_radius) { _, cornerRadius ->
            setWidgetUpdater {
                // The slider steps in whole percentages from 0 to 50, so toInt keeps the shown
                // value.
                it.customCornersRadius = cornerRadius.toInt()
                // This is the only updater in this class that returns false. All the others return
                // true.
                false
            }
        }
    }

    /**
     * Rebuilt from the widget's current state, with isEdit and isLightTheme controlling which rows
     * show and which theme colors are read.
     */
    override fun buildItems(
        widget: LevelSliderWithSwitch, isEdit: Boolean, isLightTheme: Boolean
    ): Array<ListItem> {
        // Shows gradient mode only when the gradient holds exactly two colors. For example, a null
        // gradient or one with three colors shows solid.
        val toggleSelectionValue = if (widget.gradient != null && widget.gradient?.size == 2) {
            ResourceIds.gradient
        } else {
            ResourceIds.solid
        }
        // Rows appear in array order. The background row is enabled only while gradient is null,
        // and the gradient pair is visible only while it is non-null. The second gradient color
        // falls back to the first, and then to the secondary theme color, so a one-color ramp
        // shows the same color twice. The edge header and options are shown and enabled only when
        // isEdit is true. The radius slider also needs Edge.CUSTOM, and it runs from 0 to 50
        // percent in steps of 1.
        return arrayOf(
            HeaderListItem(id = ViewIds.header_colors, titleResId = ResourceIds.title_colors),
            ToggleListItem2(
                id = ViewIds.color_mode,
                labelResId = ResourceIds.title_color_mode,
                titleResIds = intArrayOf(ResourceIds.solid, ResourceIds.gradient),
                ids = intArrayOf(ResourceIds.solid, ResourceIds.gradient),
                selectedId = toggleSelectionValue
            ),
            createThemeColorItem(
                themeColor = widget.themeColor!!,
                id = ViewIds.color_background,
                isLight = isLightTheme,
                titleRes = ResourceIds.title_background_color,
                enabled = widget.gradient == null
            ),
            TitleTwoColorsListItem(
                id = ViewIds.gradient_colors,
                isVisible = widget.gradient != null,
                titleResId = ResourceIds.title_gradient_colors,
                firstColorId = ViewIds.gradient_color_first,
                firstColor = widget.gradientColorRamp?.themeColors?.getOrNull(0)?.getColor(isLightTheme)
                    ?: ThemeColors.getSecondaryColor(),
                secondColorId = ViewIds.gradient_color_second,
                secondColor = widget.gradientColorRamp?.themeColors?.getOrNull(1)
                    ?.getColor(isLightTheme)
                    ?: widget.gradientColorRamp?.themeColors?.getOrNull(0)
                        ?.getColor(isLightTheme)
                    ?: ThemeColors.getSecondaryColor()
            ),
            createThemeColorItem(
                widget.themeBottomSegmentColor!!,
                id = ViewIds.color_bottom_segment,
                isLight = isLightTheme,
                titleRes = ResourceIds.title_bottom_segment_color
            ),
            createThemeColorItem(
                widget.themeDragElementColor!!,
                id = ViewIds.color_drag_element,
                isLight = isLightTheme,
                titleRes = ResourceIds.title_drag_element_color
            ),
            HeaderListItem(id = ViewIds.header_edge, isVisible = isEdit, titleResId = ResourceIds.title_edge),
            widget.edge.createEdgeOptions(id = ViewIds.edge, StyledButton.Edge.DEFAULT_N_CUSTOM, isEnabled = isEdit),
            SliderListItem(
                id = ViewIds.corner_radius,
                isVisible = widget.edge == StyledButton.Edge.CUSTOM && isEdit,
                labelResId = ResourceIds.title_corner_radius,
                min = 0.0,
                max = 50.0,
                value = widget.customCornersRadius.toDouble(),
                step = 1.0,
                decimalsFormat = DecimalsFormat.NO_FRACTION,
                measurementUnit = MeasurementUnit.Percentage
            )
        )
    }

    /**
     * Uses the tag set when each dialog was shown. A null or unknown tag matches no branch, so
     * nothing changes.
     */
    override fun onColorSelected(tag: String?, newColor: Int) {
        when (tag) {
            "bg" -> {
                // Updates the view model for the current theme first, then the widget. Only the
                // matching theme's hex is replaced. In light theme the plain color field is also
                // set. The gradient is always cleared afterwards, so the next buildItems shows
                // solid mode.
                viewModel.setThemeColor(newColor, isLightTheme)

                setWidgetUpdater {
                    if (isDarkTheme) {
                        it.themeColor =
                            it.themeColor.copy(dark = newColor.toHashedHex())
                    } else {
                        it.themeColor =
                            it.themeColor.copy(light = newColor.toHashedHex())
                        it.color = newColor
                    }
                    it.gradient = null
                    true
                }
            }

            "bgOn" -> {
                // Writes ramp slot 0 both in the view model and on the widget. The gradient list
                // is updated only if it already exists, and the value is wrapped as a Color.
                viewModel.setRampColor(0, newColor, isLightTheme)
                setWidgetUpdater {
                    it.gradientColorRamp.setColor(0, newColor, isLightTheme)
                    it.gradient?.set(0, Color(newColor))
                    true
                }
            }

            "bgOff" -> {
                // Same as the "bgOn" case, but for ramp slot 1 in the view model, the widget ramp
                // and the gradient list.
                viewModel.setRampColor(1, newColor, isLightTheme)
                setWidgetUpdater {
                    it.gradientColorRamp.setColor(1, newColor, isLightTheme)
                    it.gradient?.set(1, Color(newColor))
                    true
                }
            }

            "segm" -> {
                // Unlike the background and gradient cases, this updates only the widget, with no
                // view model call. The dark branch replaces only the dark hex. The light branch
                // replaces the light hex and also calls setBottomSegmentColor.
                setWidgetUpdater {
                    if (isDarkTheme) {
                        it.themeBottomSegmentColor =
                            it.themeBottomSegmentColor.copy(dark = newColor.toHashedHex()
                            )
                    } else {
                        it.themeBottomSegmentColor =
                            it.themeBottomSegmentColor.copy(light = newColor.toHashedHex()
                            )
                        it.setBottomSegmentColor(newColor)
                    }
                    true
                }
            }

            "drag" -> {
                // Follows the same pattern as the bottom segment case: dark changes only the dark
                // hex, while light also calls setDragElementColor.
                setWidgetUpdater {
                    if (isDarkTheme) {
                        it.themeDragElementColor =
                            it.themeDragElementColor.copy(dark = newColor.toHashedHex()
                            )
                    } else {
                        it.themeDragElementColor =
                            it.themeDragElementColor.copy(light = newColor.toHashedHex())
                        it.setDragElementColor(newColor)
                    }
                    true
                }
            }
        }
    }

    companion object

}
