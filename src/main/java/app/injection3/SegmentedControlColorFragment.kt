package app.injection3

import app.dialogs.ColorPickerDialogFragment
import app.dialogs.ColorPickerDialogFragment.OnColorSelectionListener
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createThemeColorOption
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.interfaces.SegmentedControl

/**
 * Adds a theme color section after the base text widget settings.
 */
class SegmentedControlColorFragment
    : TextWidgetSettingsFragment<SegmentedControl>(), OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.themeColor) {
            hideFragmentSystemBars()
            // Uses the color for the active theme. Stays null when there is no widget.
            val intColor = getWidget()?.themeColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstanceFromInt(intColor)
                .show(childFragmentManager, "color")
        }
    }

    override fun buildItems(
        widget: SegmentedControl,
        showDeviceOption: Boolean,
        showWidgetOption: Boolean,
    ): Array<ListItem> {
        val widgetProperties = super.buildItems(widget, showDeviceOption, showWidgetOption)

        val colorHeader = ListItem.HeaderListItem(
            id = ViewIds.colorHeader,
            titleResId = ResourceIds.color_picker_color_pick_title
        )

        // The header and option go after the inherited items, so they appear last.
        return widgetProperties + colorHeader +
            createThemeColorOption(widget.themeColor, ViewIds.themeColor, showWidgetOption, ResourceIds.color_option_title)
    }

    override fun onColorSelected(title: String?, selection: Int) {
        setWidgetUpdater {
            // A dark-theme pick changes only darkColor. A light pick also writes color, keeping it
            // equal to the light variant.
            if (isDarkTheme) {
                it.themeColor = it.themeColor.copy(darkColor = selection.toHashedHex())
            } else {
                it.themeColor = it.themeColor.copy(lightColor = selection.toHashedHex())
                it.color = selection
            }
            true
        }
    }

}
