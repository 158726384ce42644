/*
 * Extends the inherited text widget settings for Icon widgets with a color header, a theme color
 * row and an icon size slider, and wires the color and size rows to update the widget. Tapping the
 * color row opens a color picker dialog. The chosen color comes back through onColorSelected,
 * which this fragment implements as an OnColorSelectionListener. Each edit is applied through a
 * setWidgetUpdater lambda that changes the Icon and returns a Boolean flag.
 */
package app.fragment

import app.dialogs.ColorPickerDialogFragment
import app.dialogs.ColorPickerDialogFragment.OnColorSelectionListener
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.SliderListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.displays.Icon

class IconSettingsFragment : TextWidgetSettingsFragment<Icon>(), OnColorSelectionListener {


    /**
     * Listeners are keyed by the same ViewIds that buildItems gives its rows, so an id changed in
     * one place must be changed in the other.
     */
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.color) {
            hideFragmentSystemBars()
            // The picker opens on the theme color for the current light or dark mode, or on null
            // when there is no widget or no themeColor.
            val eventColor = widget?.themeColor?.getColor(isLightTheme)
            val colorPickerDialog = ColorPickerDialogFragment.newInstance(eventColor)
            colorPickerDialog.show(childFragmentManager, "color")
        }
        adapter.setOnToggleChangedListener(ViewIds.iconSize) { _, newValue ->
            setWidgetUpdater {
                // The slider reports a Double in 50..100 with step 1, so toInt only drops a zero
                // fraction, e.g. 75.0 becomes 75.
                it.iconSize = newValue.toInt()
                false
            }
        }
    }

    override fun buildItems(widget: Icon, editable: Boolean, hasDataStream: Boolean): Array<ListItem> {
        // The new rows are appended after the inherited ones, so the base text settings stay at
        // the top of the list.
        val listItems = super.buildItems(widget, editable, hasDataStream)
        val eventColorItem = HeaderListItem(ViewIds.header, titleResId = ResourceIds.colorTitle)
        val backgroundColorItem = createThemeColorItem(
            widget.themeColor,
            ViewIds.color,
            hasDataStream
        )
        val sizeItem = SliderListItem(
            id = ViewIds.iconSize,
            isEnabled = editable,
            labelResId = ResourceIds.iconSizeTitle,
            value = widget.iconSize.toDouble(),
            min = 50.0,
            max = 100.0,
            step = 1.0,
            decimalsFormat = DecimalsFormat.NO_FRACTION,
            measurementUnit = MeasurementUnit.Percentage,
        )

        return listItems + arrayOf(
            eventColorItem,
            backgroundColorItem,
            sizeItem,
        )
    }

    /**
     * colorTag is not read, so every color selection is treated the same way.
     */
    override fun onColorSelected(colorTag: String?, color: Int) {
        setWidgetUpdater {
            // In dark theme only themeColor.dark changes; in light theme both themeColor.light and
            // the plain color field take the picked value.
            if (isDarkTheme) {
                it.themeColor.dark = color.toHashedHex()
            } else {
                it.themeColor.light = color.toHashedHex()
                it.color = color
            }
            true
        }
    }

}
