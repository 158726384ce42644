/*
 * Builds the settings for a VerticalSlider: a theme color row and a show-value-label switch after
 * the text-widget rows, with each edit applied through setWidgetUpdater. The label has no
 * alignment choice, so switching it on always centres it with MIDDLE and switching it off clears
 * the alignment. Color picks come back through onColorSelected, which writes the dark variant, or
 * the light variant plus the plain color.
 */
package app.slider

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorSetting
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.controllers.VerticalSlider

class VerticalSliderSettings : TextWidgetSettingsFragment<VerticalSlider>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Seeds the picker with the color for the current theme, or null when no widget is loaded.
        adapter.setOnListItemClickListener(ViewIds.sliderColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(widget?.themeColor?.getColor(isLightTheme))
                .show(childFragmentManager, "color")
        }

        // Whatever alignment the widget held before, switching on sets MIDDLE and switching off
        // sets null.
        adapter.setOnCheckedChangedListener(ViewIds.sliderShowValue) { _, isShowOn ->
            adapter.setItemCheckedByValue(ViewIds.sliderColor, isShowOn)
            setWidgetUpdater {
                it.isShowValueOn = isShowOn
                it.valueAlignment = if (isShowOn) TextAlignment.MIDDLE else null
                false
            }
        }
    }

    override fun buildItems(
        widget: VerticalSlider,
        visible: Boolean,
        enabled: Boolean
    ): Array<ListItem> {
        // The value header and switch are disabled when visible is false, while the color row
        // follows enabled instead.
        val parentItems = super.buildItems(widget, visible, enabled)

        return parentItems +
                arrayOf(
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
                )
    }

    /**
     * Only intColor is used, stored as a hex string in the theme variant and, for the light theme,
     * also as the plain int.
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
            // Returns true, unlike the show-value updater in this class, which returns false.
            true
        }
    }
}
