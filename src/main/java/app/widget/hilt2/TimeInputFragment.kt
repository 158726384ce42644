package app.widget.hilt2

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import Z5.hideFragmentSystemBars
import T3.ViewIds
import T3.createFontSizeSelector
import T3.createTextAlignmentItem
import T3.createThemeColorOption
import app.resources5.ResourceIds
import adapters.ItemListAdapter
import colors.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.interfaces.TimeInput

/**
 * Settings for TimeInput that add a design section. Also receives the colour picked in the child
 * colour dialog.
 */
class TimeInputFragment : TextWidgetSettingsFragment<TimeInput>(), ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ItemListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.themeColor) {
            hideFragmentSystemBars()

            // Null when no widget is loaded. That null is passed to the dialog unchanged.
            val color = widget?.themeColor?.getColor(isDarkTheme)
            ColorPickerDialogFragment.newInstanceFromInt(color).show(childFragmentManager, "color")
        }

        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, fontSize ->
            setWidgetUpdater {
                it.fontSize = fontSize
                false
            }
        }
    }

    override fun onTextAlignmentChanged(id: Int, alignment: TextAlignment) {
        // Only the alignment item with this id is handled here. Other ids go to the base class.
        if (id == ViewIds.textAlignment) {
            setWidgetUpdater {
                it.textAlignment = alignment
                false
            }
        } else {
            super.onTextAlignmentChanged(id, alignment)
        }
    }

    /**
     * The design items follow the base items in this order: header, theme colour, alignment, font
     * size.
     */
    override fun buildItems(widget: TimeInput, isPremium: Boolean, isDarkTheme: Boolean) =
        super.buildItems(widget, isPremium, isDarkTheme) + arrayOf(
            ListItem.HeaderListItem(ViewIds.designHeader, titleResId = ResourceIds.designTitle),

            createThemeColorOption(
                widget.themeColor,
                id = ViewIds.themeColor,
                isDarkTheme = isDarkTheme,
                titleId = ResourceIds.themeColorTitle,
            ),
            createTextAlignmentItem(
                textAlignment = widget.textAlignment,
                id = ViewIds.textAlignment,
                paddingId = ResourceIds.textAlignmentTitle,
                isPremium = isPremium,
            ),
            createFontSizeSelector(
                fontSize = widget.fontSize,
                id = ViewIds.fontSize,
                isPremium = isPremium,
            )
        )

    override fun onColorSelected(label: String, color: Int) {
        setWidgetUpdater {
            // With day-of-week enabled, the picked colour changes only the days colour. Otherwise
            // it sets both the background colour and the widget colour.
            if (isDayOfWeekEnabled) {
                val dayOfWeekColor = it.themeColor.copy(daysColor = color.toHashedHex())
                it.themeColor = dayOfWeekColor
            } else {
                val colorTheme = it.themeColor.copy(bgColor = color.toHashedHex())
                it.themeColor = colorTheme
                it.color = color
            }
            true
        }
    }
}
