/*
 * Settings screen for a time input widget, extending the base text-widget settings list with a
 * design section that holds a theme colour row, a text alignment choice and a font size selector.
 * Edits arrive through adapter listeners and the colour picker callback, and each one is written
 * to the widget by a lambda passed to setWidgetUpdater.
 */
package app.widget.hilt2

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createFontSizeSelector
import app.res.createThemeColorItem
import app.res.toAlignmentListItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.interfaces.TimeInput

class TimeInputFragment : TextWidgetSettingsFragment<TimeInput>(), ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // Tapping the colour row opens a picker preset to the colour for the current theme, which
        // is null when no widget is loaded. The picker is a child dialog, so the chosen colour
        // comes back through onColorSelected below.
        adapter.setOnListItemClickListener(ViewIds.themeColor) {
            hideFragmentSystemBars()

            val color = widget?.themeColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "color")
        }

        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, fontSize ->
            setWidgetUpdater {
                it.fontSize = fontSize
                // Font size and alignment edits return false, while a picked colour returns true;
                // setWidgetUpdater decides what that flag does.
                false
            }
        }
    }

    override fun onTextAlignmentChanged(id: Int, alignment: TextAlignment) {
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
     * The design rows are added after the base items, and the alignment and font size rows are
     * enabled only for premium users.
     */
    override fun buildItems(widget: TimeInput, isPremium: Boolean, isLight: Boolean) =
        super.buildItems(widget, isPremium, isLight) + arrayOf(
            ListItem.HeaderListItem(ViewIds.designHeader, titleResId = ResourceIds.designHeaderTitle),

            createThemeColorItem(
                widget.themeColor,
                id = ViewIds.themeColor,
                isLight = isLight,
                titleRes = ResourceIds.themeColorTitle,
            ),
            widget.textAlignment.toAlignmentListItem(
                id = ViewIds.textAlignment,
                titleRes = ResourceIds.textAlignmentTitle,
                enabled = isPremium,
            ),
            widget.fontSize.createFontSizeSelector(
                id = ViewIds.fontSize,
                enabled = isPremium,
            )
        )

    override fun onColorSelected(dialogId: String?, color: Int) {
        setWidgetUpdater {
            // In the dark theme the picked colour changes only the dark colour. Otherwise it sets
            // both the light colour and the widget colour.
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
