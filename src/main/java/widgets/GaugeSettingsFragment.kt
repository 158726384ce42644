package widgets

import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.displays.Gauge
import colors.toHashedHex
import app.dialogs.ColorPickerDialogFragment
import extensions.hideFragmentSystemBars
import list.SettingsListAdapter
import app.listitem.ListItem
import app.res.ViewIds
import res.createColorItem
import res.createFontSizeSelector
import strings.StringIds
import app.widget.settings.TextWidgetSettingsFragment

/**
 * Settings screen for a Gauge widget: the text-widget items plus a preview header, a font size
 * selector and a color item.
 */
class GaugeSettingsFragment : TextWidgetSettingsFragment<Gauge>(), ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: SettingsListAdapter) {
        super.setupAdapter(adapter)
        // Opens the picker preset to the current theme color; if the widget or its theme color is
        // null, the picker gets a null color.
        adapter.setOnListItemClickListener(ViewIds.colorItem) {
            hideFragmentSystemBars()
            val themeColor: ThemeColor? = widget?.themeColor
            val color = themeColor?.getColor(isPrimaryColor())
            // The picked color comes back through onColorSelected; the tag is not checked there.
            ColorPickerDialogFragment.newInstanceFromInt(color).show(childFragmentManager, "color")
        }
        adapter.setOnFontSizeChangedListener(ViewIds.fontSizeItem) { _, fontSize ->
            setWidgetUpdater {
                it.fontSize = fontSize
                false
            }
        }
    }

    override fun buildItems(widget: Gauge, isDark: Boolean, isLight: Boolean): Array<ListItem> {
        val items = super.buildItems(widget, isDark, isLight)
        return items + arrayOf(
            ListItem.HeaderListItem(ViewIds.previewHeader, titleResId = StringIds.preview),
            widget.fontSize.createFontSizeSelector(ViewIds.fontSizeItem, isDark = isDark),
            widget.themeColor.createColorItem(ViewIds.colorItem, isLight)
        )
    }

    /**
     * A secondary color changes only themeColor; a primary color also writes the same value to
     * widget color.
     */
    override fun onColorSelected(tag: String, color: Int) {
        setWidgetUpdater {
            if (isEditingSecondaryColor()) {
                it.themeColor = it.themeColor.copy(secondaryHex = color.toHashedHex())
            } else {
                it.themeColor = it.themeColor.copy(primaryHex = color.toHashedHex())
                it.color = color
            }
            true
        }
    }

}
