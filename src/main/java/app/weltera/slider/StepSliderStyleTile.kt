/*
 * Builds the style settings for a step slider: a theme color row, plus a value section whose
 * show-value switch drives the value alignment. The alignment is cached in a fragment field, so
 * hiding and reshowing the value restores the last choice instead of resetting it. Color picks
 * arrive through OnColorSelectionListener and are written to the light or dark half of themeColor,
 * depending on the active theme.
 */
package app.weltera.slider

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createTextAlignmentItem
import app.res.createColorSetting
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.controllers.AbstractStepSlider

class StepSliderStyleTile : TextWidgetSettingsFragment<AbstractStepSlider>(), ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * This stays null until the first buildItems call, which seeds it from the widget or LEFT.
     * After that, only alignment changes update it.
     */
    private var alignment: TextAlignment? = null

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ViewIds.colorRow) {
            hideFragmentSystemBars()
            // The picker opens on the theme color for the current light or dark mode, or with null
            // when there is no widget.
            ColorPickerDialogFragment.newInstance(widget?.themeColor?.getColor(isLightTheme)).show(childFragmentManager, "color")
        }
        adapter.setOnCheckedChangedListener(ViewIds.stepShowValue) { _, newValue ->
            adapter.setItemCheckedByValue(ViewIds.stepValueAlignment, newValue) // alignment item follows the value visibility
            setWidgetUpdater {
                it.isShowValueOn = newValue
                // Turning the value on restores the cached alignment, or LEFT if none is cached.
                // Turning it off clears valueAlignment to null.
                it.valueAlignment = if (newValue) alignment ?: TextAlignment.LEFT else null
                false
            }
        }
    }

    override fun onTextAlignmentChanged(id: Int, alignment: TextAlignment) {
        super.onTextAlignmentChanged(id, alignment)
        // Only the step value's alignment item is handled here, and other ids are left to the
        // superclass call above.
        if (id == ViewIds.stepValueAlignment) {
            setWidgetUpdater {
                this.alignment = alignment
                it.valueAlignment = alignment
                false
            }
        }
    }

    override fun buildItems(widget: AbstractStepSlider, hasProperTargetId: Boolean, isL: Boolean): Array<ListItem> {
        val sliderSettings = super.buildItems(widget, hasProperTargetId, isL)
        // The alignment is seeded only once, so rebuilding the list does not overwrite an
        // alignment chosen earlier in this fragment.
        if (alignment == null) {
            alignment = if (widget.valueAlignment != null) widget.valueAlignment else TextAlignment.LEFT
        }
        // The alignment row offers only LEFT and RIGHT, and its flag is true only when
        // hasProperTargetId holds and the value is shown.
        return sliderSettings +
            arrayOf(
                ListItem.HeaderListItem(ViewIds.X5, titleResId = ResourceIds.Mh),
                widget.themeColor.createColorSetting(ViewIds.colorRow, getString(ResourceIds.fd), isL),
                ListItem.HeaderListItem(ViewIds.stepValueHeader, hasProperTargetId, titleResId = ResourceIds.Pi),
                ListItem.TitleSwitchListItem(ViewIds.stepShowValue, hasProperTargetId, titleResId = ResourceIds.Ct, isChecked = widget.isShowValueOn),
                createTextAlignmentItem(widget.valueAlignment, ViewIds.stepValueAlignment,
                        ResourceIds.pc,
                        arrayOf(TextAlignment.LEFT, TextAlignment.RIGHT),
                        hasProperTargetId && widget.isShowValueOn)
            )
    }

    override fun onColorSelected(colorHex: String?, color: Int) {
        setWidgetUpdater {
            // A dark-theme pick changes only the dark hex. A light-theme pick also sets color, so
            // color follows the light variant.
            if (isDarkTheme) {
                it.themeColor = it.themeColor.copy(dark = color.toHashedHex())
            } else {
                it.themeColor = it.themeColor.copy(light = color.toHashedHex())
                it.color = color
            }
            true
        }
    }

}
