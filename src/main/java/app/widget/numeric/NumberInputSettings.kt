/*
 * Extends the text widget settings for a number-input widget with a value section that holds a
 * font-size selector and a theme colour item. setupAdapter opens a colour picker when the theme
 * colour item is clicked, and it sends font-size changes to the widget through setWidgetUpdater.
 * The picked colour comes back through onColorSelected, which this fragment implements as the
 * picker's selection listener.
 */
package app.widget.numeric

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createFontSizeSelector
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.interfaces.NumberInput

class NumberInputSettings : TextWidgetSettingsFragment<NumberInput>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ViewIds.ID_THEME_COLOR) {
            hideFragmentSystemBars()
            // The picker opens with the colour for the current light or dark theme, or with null
            // when there is no widget. It is shown on the child fragment manager under the tag
            // "color".
            ColorPickerDialogFragment.newInstance(
                widget?.themeColor?.getColor(isLightTheme)
            ).show(childFragmentManager, "color")
        }

        adapter.setOnFontSizeChangedListener(ViewIds.ID_FONT_SIZE) { _, fontSize ->
            setWidgetUpdater {
                it.fontSize = fontSize
                false
            }
        }
    }

    override fun buildItems(
        widget: NumberInput, isEditable: Boolean, isPro: Boolean
    ): Array<ListItem> {
        val items = super.buildItems(widget, isEditable, isPro)
        // The value header and its two items are appended after the parent's items, so they come
        // last in the list. The font-size selector is enabled only when isEditable is true.
        return items + arrayOf<ListItem>(
            ListItem.HeaderListItem(ViewIds.ID_TITLE_VALUE, titleResId = ResourceIds.value),
            widget.fontSize.createFontSizeSelector(ViewIds.ID_FONT_SIZE, enabled = isEditable),
            createThemeColorItem(widget.themeColor, ViewIds.ID_THEME_COLOR, isPro, ResourceIds.font_color)
        )
    }

    /**
     * colorTag is not read; the theme being edited alone decides which field the colour goes to.
     */
    override fun onColorSelected(colorTag: String?, color: Int) {
        setWidgetUpdater {
            // Dark theme changes touch only themeColor; the plain colour field stays as it was.
            if (isDarkTheme) {
                it.themeColor.dark = color.toHashedHex()
            } else {
                // The foreground colour is also kept as the widget's plain colour
                it.themeColor.light = color.toHashedHex()
                it.color = color
            }
            true
        }
    }
}
