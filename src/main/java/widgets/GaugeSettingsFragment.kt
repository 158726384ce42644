/*
 * Adds a preview section to the text-widget settings for a Gauge widget: a header, a font size
 * selector and a color item. Clicking the color item opens ColorPickerDialogFragment with the
 * current theme color. The picked color comes back through onColorSelected, and each change is
 * applied through setWidgetUpdater.
 */
package widgets

import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.Gauge
import app.util2.toHashedHex
import app.dialogs.ColorPickerDialogFragment
import app.permission2.hideFragmentSystemBars
import app.util.ZenbefenListAdapter
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createColorItem
import app.res.createFontSizeSelector
import strings.StringIds
import app.widget.settings.TextWidgetSettingsFragment

class GaugeSettingsFragment : TextWidgetSettingsFragment<Gauge>(), ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // The picker starts from the color for the active theme. If there is no widget, it
        // receives null.
        adapter.setOnListItemClickListener(ViewIds.colorItem) {
            hideFragmentSystemBars()
            val themeColor: ThemeColor? = widget?.themeColor
            val color = themeColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(color).show(childFragmentManager, "color")
        }
        // Only fontSize changes. The updater returns false here, unlike the true returned after a
        // color change.
        adapter.setOnFontSizeChangedListener(ViewIds.fontSizeItem) { _, fontSize ->
            setWidgetUpdater {
                it.fontSize = fontSize
                false
            }
        }
    }

    override fun buildItems(widget: Gauge, isDark: Boolean, isLight: Boolean): Array<ListItem> {
        val items = super.buildItems(widget, isDark, isLight)
        // The preview items go after the inherited ones. The font size selector is enabled only in
        // the dark theme.
        return items + arrayOf(
            ListItem.HeaderListItem(ViewIds.previewHeader, titleResId = StringIds.preview),
            widget.fontSize.createFontSizeSelector(ViewIds.fontSizeItem, enabled = isDark),
            widget.themeColor.createColorItem(ViewIds.colorItem, isLight)
        )
    }

    override fun onColorSelected(tag: String?, color: Int) {
        setWidgetUpdater {
            // In the dark theme only the dark hex value changes. In the light theme the light hex
            // value changes and the widget's raw color is also set to the picked int.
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
