/*
 * Builds and drives the settings list for a LevelSlider widget. buildItems turns the widget's
 * current state into list items, and setupAdapter binds listeners to those items by their ids.
 * Color items open a ColorPickerDialogFragment under a short tag, and the chosen color comes back
 * through onColorSelected, which switches on that tag. Changes reach the widget through
 * setWidgetUpdater lambdas, and background and range colors also go to the view model. The item
 * ids and picker tags used when building, listening and handling colors must stay in step across
 * all three methods.
 */
package app.ui.widget

import app.weltera.ThemeColors
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.SliderListItem
import app.listitem.ListItem.TitleTwoColorsListItem
import app.listitem.ListItem.ToggleListItem2
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import com.zenbefen.android.R
import app.res.createEdgeOptions
import app.res.createThemeColorItem
import com.zenbefen.android.R as ResR
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.BaseWidgetFragment
import cc.zenbefen.model.additional.Color
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.controllers.LevelSlider
import cc.zenbefen.model.core.widget.controllers.StyledButton

class LevelSliderSettingsFragment : BaseWidgetFragment<LevelSlider>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Each listener is keyed to an item id created in buildItems. Each color item shows the picker
     * under a tag that onColorSelected must match exactly, or the selection is silently dropped.
     */
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // The toggle reports the id it selected from the ids array in buildItems. Only label_on
        // gives true, and any other id, including label_off, gives false.
        adapter.setOnListItemToggleChangedListener2(R.id.item_id_use_range_colors) {
            val gradient = if (it == ResR.string.label_on) {
                true
            } else {
                false
            }

            viewModel.setGradientEnabled(gradient)
        }
        adapter.setOnListItemClickListener(R.id.item_id_background_color) {
            hideFragmentSystemBars()
            // The picker opens preset to the background color for the current theme. If the widget
            // or color is missing, it gets null.
            ColorPickerDialogFragment.newInstance(widget?.themeColor?.getColor(isDarkTheme)).show(childFragmentManager, "bg")
        }
        adapter.setOnListItemClickListener(R.id.item_id_background_active_color) {
            hideFragmentSystemBars()
            // Range color slot 0 comes from the ramp via getOrNull. If the ramp has fewer entries,
            // the picker opens without a preset color instead of throwing.
            ColorPickerDialogFragment.newInstance(
                widget?.gradientColorRamp?.themeColors?.getOrNull(0)?.getColor(isDarkTheme)
            ).show(childFragmentManager, "bgOn")
        }
        adapter.setOnListItemClickListener(R.id.item_id_background_inactive_color) {
            hideFragmentSystemBars()
            // Slot 1 of the ramp: with a one-entry ramp, this opens with no preset color.
            ColorPickerDialogFragment.newInstance(
                widget?.gradientColorRamp?.themeColors?.getOrNull(1)?.getColor(isDarkTheme)
            ).show(childFragmentManager, "bgOff")
        }
        adapter.setOnListItemClickListener(R.id.item_id_segment_color) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.themeBottomSegmentColor?.getColor(isDarkTheme)
            ).show(childFragmentManager, "segm")
        }
        adapter.setOnListItemClickListener(R.id.item_id_drag_color) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.themeDragElementColor?.getColor(isDarkTheme)
            ).show(childFragmentManager, "drag")
        }
        // Maps the selected edge option id to an Edge value. An unrecognised id falls back to
        // ROUNDED.
        adapter.setOnListItemToggleChangedListener2(R.id.item_id_item_style) {
            val edge = when (it) {
                ViewIds.edgeRounded -> StyledButton.Edge.ROUNDED
                ViewIds.edgeSharp -> StyledButton.Edge.SHARP
                ViewIds.edgePill -> StyledButton.Edge.PILL
                ViewIds.edgeText -> StyledButton.Edge.TEXT
                ViewIds.edgeCustom -> StyledButton.Edge.CUSTOM
                else -> StyledButton.Edge.ROUNDED
            }
            setWidgetUpdater { slider ->
                slider.edge = edge
                true
            }
        }
        // The slider steps in whole percentages, so toInt keeps the shown value.
        adapter.setOnNumberChangedListener(R.id.item_id_corner_radius) { _, radius ->
            setWidgetUpdater { slider ->
                slider.customCornersRadius = radius.toInt()
                false
            }
        }
    }

    /**
     * Items are returned in display order. themeColor, themeBottomSegmentColor and
     * themeDragElementColor are asserted with !!, so a widget missing any of them throws here. The
     * range toggle reads on only when gradient has exactly two entries. A one-entry gradient
     * therefore shows the toggle off while the range colors item stays enabled, since that only
     * needs gradient to be non-null. The second range color falls back to the first ramp color and
     * then to the secondary theme color, so a one-entry ramp shows the same color twice. The
     * border header and edge options follow advancedMode. The radius slider (0 to 50 percent, step
     * 1) is enabled only for the CUSTOM edge in advanced mode.
     */
    override fun buildItems(
        widget: LevelSlider,
        advancedMode: Boolean,
        hasAdvancedFeatureAccess: Boolean
    ): Array<ListItem> {
        return arrayOf(
            // Appearance
            HeaderListItem(R.id.item_id_appearance, titleResId = ResR.string.appearance_settings),
            ToggleListItem2(
                R.id.item_id_use_range_colors,
                labelResId = ResR.string.use_range_colors,
                ids = intArrayOf(ResR.string.label_off, ResR.string.label_on),
                titleResIds = intArrayOf(ResR.string.label_off, ResR.string.label_on),
                selectedId = if (widget.gradient?.size == 2) ResR.string.label_on else ResR.string.label_off
            ),
            createThemeColorItem(
                widget.themeColor!!,
                R.id.item_id_background_color,
                hasAdvancedFeatureAccess,
                ResR.string.widget_background_color,
                widget.gradient == null
            ),
            TitleTwoColorsListItem(
                R.id.item_id_range_colors,
                isEnabled = widget.gradient != null,
                titleResId = ResR.string.range_colors,
                firstColorId = R.id.item_id_background_active_color,
                firstColor = widget.gradientColorRamp?.themeColors?.getOrNull(0)?.getColor(hasAdvancedFeatureAccess) ?: ThemeColors.getSecondaryColor(),
                secondColorId = R.id.item_id_background_inactive_color,
                secondColor = widget.gradientColorRamp?.themeColors?.getOrNull(1)?.getColor(hasAdvancedFeatureAccess)
                    ?: widget.gradientColorRamp?.themeColors?.getOrNull(0)?.getColor(hasAdvancedFeatureAccess)
                    ?: ThemeColors.getSecondaryColor()
            ),
            createThemeColorItem(
                widget.themeBottomSegmentColor!!,
                R.id.item_id_segment_color,
                hasAdvancedFeatureAccess,
                ResR.string.segment_color,
            ),
            createThemeColorItem(
                widget.themeDragElementColor!!,
                R.id.item_id_drag_color,
                hasAdvancedFeatureAccess,
                ResR.string.drag_color,
            ),

            HeaderListItem(R.id.item_id_border_style, isEnabled = advancedMode, titleResId = ResR.string.border_style),

            widget.edge.createEdgeOptions(
                R.id.item_id_item_style,
                StyledButton.Edge.DEFAULT_N_CUSTOM,
                advancedMode
            ),
            SliderListItem(
                R.id.item_id_corner_radius,
                labelResId = ResR.string.custom_radius,
                isEnabled = widget.edge == StyledButton.Edge.CUSTOM && advancedMode,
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
     * Dispatches on the tag given when the picker was shown. Tags that match no branch are
     * ignored.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        when (tag) {
            "bg" -> {
                // set LevelSlider color
                viewModel.setThemeColor(color, isDarkTheme)

                // set fragment widget color
                setWidgetUpdater {
                    // Only the hex of the active theme variant changes, so the other variant keeps
                    // its earlier color.
                    if (isLightTheme) {
                        it.themeColor = it.themeColor.copy(light = color.toHashedHex())
                    } else {
                        it.themeColor = it.themeColor.copy(dark = color.toHashedHex())
                        // The plain color field is written only in the dark branch. In light
                        // theme, only themeColor changes.
                        it.color = color
                    }
                    // Picking a background color clears the gradient. On the next build, the range
                    // toggle reads off, because gradient?.size == 2 is false on null.
                    it.gradient = null
                    true
                }
            }
            "bgOn" -> {
                // set LevelSlider gradient color
                viewModel.setRampColor(0, color, isDarkTheme)

                // set fragment widget color
                setWidgetUpdater {
                    // The ramp always takes the new color at index 0. The gradient list is updated
                    // only when it exists, so with no gradient only the ramp changes.
                    it.gradientColorRamp.setColor(0, color, isDarkTheme)
                    it.gradient?.set(0, Color(color))
                    true
                }
            }
            "bgOff" -> {
                // set LevelSlider gradient color
                viewModel.setRampColor(1, color, isDarkTheme)

                // set fragment widget color
                setWidgetUpdater {
                    // Same as bgOn, but for index 1 of the ramp and of the gradient.
                    it.gradientColorRamp.setColor(1, color, isDarkTheme)
                    it.gradient?.set(1, Color(color))
                    true
                }
            }
            "segm" -> {
                // Unlike bg, bgOn and bgOff, this makes no view model call, so only the widget
                // instance behind setWidgetUpdater sees the change.
                setWidgetUpdater {
                    if (isLightTheme) {
                        it.themeBottomSegmentColor =
                            it.themeBottomSegmentColor.copy(light = color.toHashedHex())
                    } else {
                        it.themeBottomSegmentColor =
                            it.themeBottomSegmentColor.copy(dark = color.toHashedHex())
                        // As with the background, the direct setter runs only in dark theme. Light
                        // theme changes just the hex in themeBottomSegmentColor.
                        it.setBottomSegmentColor(color)
                    }
                    true
                }
            }
            "drag" -> {
                // Mirrors segm for the drag element: it stores the active theme's hex and also
                // applies the color directly in dark theme only.
                setWidgetUpdater {
                    if (isLightTheme) {
                        it.themeDragElementColor =
                            it.themeDragElementColor.copy(light = color.toHashedHex())
                    } else {
                        it.themeDragElementColor =
                            it.themeDragElementColor.copy(dark = color.toHashedHex())
                        it.setDragElementColor(color)
                    }
                    true
                }
            }
            else -> {
            }
        }
    }

    companion object
}
