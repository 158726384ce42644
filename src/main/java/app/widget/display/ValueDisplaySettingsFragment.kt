/*
 * Adds a display section with a font size selector and a theme color row to the text widget
 * settings list, and turns edits in it into widget updaters. A tap on the color row opens a colour
 * picker as a child dialog, and its result comes back through onColorSelected. A font size change
 * is passed on through FontSizeSetter.
 */
package app.widget.display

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
import cc.zenbefen.model.core.widget.displays.ValueDisplay

class ValueDisplaySettingsFragment : TextWidgetSettingsFragment<ValueDisplay>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ViewIds.themeColor) {
            hideFragmentSystemBars()
            // The picker opens preset to the widget's colour for the current light or dark theme,
            // or with null when no widget is loaded.
            ColorPickerDialogFragment.newInstance(widget?.themeColor?.getColor(isLightTheme))
                .show(this@ValueDisplaySettingsFragment.childFragmentManager, "color")
        }

        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, data ->
            setWidgetUpdater(FontSizeSetter(data))
        }
    }

    /**
     * The new items come after the parent's, so the display header and its two rows are always
     * last. The font size selector is gated by isLimitAvailable and the colour row by isEnabled.
     */
    override fun buildItems(settings: ValueDisplay, isLimitAvailable: Boolean, isEnabled: Boolean): Array<ListItem> {
        return super.buildItems(settings, isLimitAvailable, isEnabled) + arrayOf(
            ListItem.HeaderListItem(ViewIds.displayHeader, titleResId = ResourceIds.displayHeaderTitle),
            settings.fontSize.createFontSizeSelector(ViewIds.fontSize, enabled = isLimitAvailable),
            createThemeColorItem(settings.themeColor, ViewIds.themeColor, isEnabled, ResourceIds.themeColorTitle)
        )
    }

    /**
     * The chosen colour goes into the dark or light slot of themeColor, depending on the current
     * theme. Only the light branch also sets color, and this updater returns true where
     * FontSizeSetter returns false.
     */
    override fun onColorSelected(dialogId: String?, color: Int) {
        setWidgetUpdater {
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
