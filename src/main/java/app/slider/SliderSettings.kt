/*
 * Builds the color and value-label settings for an AbstractSlider on top of the text-widget rows,
 * and applies each edit through setWidgetUpdater. The fragment remembers the label alignment
 * across the label being switched off. buildItems seeds it once from the widget,
 * onTextAlignmentChanged updates it, and the show-value switch reads it back when the label
 * returns. Color edits open a picker dialog, and onColorSelected, the listener method this class
 * implements, writes the result into the light or dark theme variant.
 */
package app.slider

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.createTextAlignmentItem
import app.res.ViewIds
import app.res.createColorSetting
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.controllers.AbstractSlider

class SliderSettings : TextWidgetSettingsFragment<AbstractSlider>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    // Alignment restored when the value label is switched back on
    private var valueAlignment: TextAlignment? = null

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Seeds the picker with the color for the current light or dark theme, or null when no
        // widget is loaded.
        adapter.setOnListItemClickListener(ViewIds.sliderColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(widget?.themeColor?.getColor(isLightTheme))
                .show(childFragmentManager, "color")
        }

        // Turning the switch off clears the widget's alignment to null, and turning it on restores
        // the remembered one. For example, pick RIGHT, switch off, then switch on, and RIGHT comes
        // back; with nothing remembered, it falls back to LEFT.
        adapter.setOnCheckedChangedListener(ViewIds.sliderShowValue) { _, isShowOn ->
            adapter.setItemCheckedByValue(ViewIds.sliderValueAlignment, isShowOn)

            setWidgetUpdater {
                it.isShowValueOn = isShowOn
                it.valueAlignment = if (isShowOn) this@SliderSettings.valueAlignment ?: TextAlignment.LEFT else null
                false
            }
        }
    }

    override fun onTextAlignmentChanged(id: Int, alignment: TextAlignment) {
        super.onTextAlignmentChanged(id, alignment)

        // Only the value label's alignment is remembered and written here; events for other ids
        // are left to the base class.
        if (id == ViewIds.sliderValueAlignment) {
            setWidgetUpdater {
                this@SliderSettings.valueAlignment = alignment
                it.valueAlignment = alignment
                false
            }
        }
    }

    override fun buildItems(widget: AbstractSlider, visible: Boolean, enabled: Boolean): Array<ListItem> {
        val parentItems = super.buildItems(widget, visible, enabled)
        // Seeded only on the first build, so later builds keep the user's choice even when the
        // widget's own value differs.
        if (valueAlignment == null) {
            valueAlignment = widget.valueAlignment ?: TextAlignment.LEFT
        }

        // The alignment row offers only LEFT and RIGHT. It is enabled only while the label is
        // shown and the section is visible, and it starts from the widget's alignment rather than
        // the remembered field.
        return parentItems + arrayOf(
            ListItem.HeaderListItem(ViewIds.sliderColorHeader, titleResId = ResourceIds.main_settings),
            widget.themeColor.createColorSetting(
                id = ViewIds.sliderColor,
                title = getString(ResourceIds.widget_color),
                editable = enabled
            ),
            ListItem.HeaderListItem(ViewIds.sliderValueHeader, isEnabled = visible, titleResId = ResourceIds.value_label_settings),
            ListItem.SwitchListItem(
                ViewIds.sliderShowValue,
                isEnabled = visible,
                titleResId = ResourceIds.show_value_label,
                isChecked = widget.isShowValueOn
            ),
            createTextAlignmentItem(
                widget.valueAlignment,
                ViewIds.sliderValueAlignment,
                ResourceIds.value_label_text_alignment,
                arrayOf(TextAlignment.LEFT, TextAlignment.RIGHT),
                enabled = widget.isShowValueOn && visible,
            )
        )
    }

    /**
     * Only the int form of the pick is stored: as a hex string in the theme variant, plus the
     * plain int for the light theme.
     */
    override fun onColorSelected(color: String?, intColor: Int) {
        setWidgetUpdater {
            // A dark-theme pick changes only the dark variant. A light-theme pick also writes the
            // plain color field.
            if (isDarkTheme) {
                it.themeColor = it.themeColor.copy(dark = intColor.toHashedHex())
            } else {
                it.themeColor = it.themeColor.copy(light = intColor.toHashedHex())
                it.color = intColor
            }
            // This block returns true, while every other updater block here returns false.
            true
        }
    }
}
