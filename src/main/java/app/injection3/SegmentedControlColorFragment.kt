/*
 * Extends the text widget settings list for a segmented control with a theme colour section and
 * edits that colour through a colour picker. setupAdapter opens the picker from the colour row,
 * seeded with the colour for the current light or dark mode. buildItems appends a header and the
 * colour item after the base settings. onColorSelected writes the picked colour back through
 * setWidgetUpdater.
 */
package app.injection3

import app.dialogs.ColorPickerDialogFragment
import app.dialogs.ColorPickerDialogFragment.OnColorSelectionListener
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.interfaces.SegmentedControl

class SegmentedControlColorFragment
    : TextWidgetSettingsFragment<SegmentedControl>(), OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.themeColor) {
            hideFragmentSystemBars()
            // Null when no widget is loaded, in which case the picker receives null.
            val intColor = widget?.themeColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(intColor)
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
            titleResId = ResourceIds.colorHeaderTitle
        )

        // Base settings come first, then the colour header, then the colour row.
        return widgetProperties + colorHeader +
            createThemeColorItem(widget.themeColor, ViewIds.themeColor, showWidgetOption, ResourceIds.colorTitle)
    }

    override fun onColorSelected(title: String?, selection: Int) {
        setWidgetUpdater {
            // A dark-mode pick changes only the dark slot; a light-mode pick also copies the raw
            // int into color, so that field always follows the light variant.
            if (isDarkTheme) {
                it.themeColor = it.themeColor.copy(dark = selection.toHashedHex())
            } else {
                it.themeColor = it.themeColor.copy(light = selection.toHashedHex())
                it.color = selection
            }
            true
        }
    }

}
