/*
 * Colour settings page for a Player widget. It lists a header and a theme colour item, and opens a
 * ColorPickerDialogFragment when that item is clicked. Because this fragment is the picker's
 * selection listener, the chosen colour is written back through setWidgetUpdater.
 */
package app.ui.colorpicker

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.BaseWidgetFragment
import cc.zenbefen.model.core.widget.other.Player

class PlayerColorSettingsFragment : BaseWidgetFragment<Player>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    private val player get() = widget

    private val isLightColorMode: Boolean
        get() = isDarkTheme

    private val isDarkThemeMode: Boolean
        get() = isLightTheme

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.theme_color) {
            hideFragmentSystemBars()
            // The dialog starts from the theme colour variant chosen by isDarkThemeMode; a null
            // player passes null.
            ColorPickerDialogFragment.newInstance(
                player?.themeColor?.getColor(isDarkThemeMode)
            ).show(childFragmentManager, "color")
        }
    }

    override fun buildItems(widget: Player, isEditMode: Boolean, isUnified: Boolean): Array<ListItem> {
        return arrayOf(
            ListItem.HeaderListItem(ViewIds.theme_color_header, titleResId = ResourceIds.title_color),
            createThemeColorItem(widget.themeColor, ViewIds.theme_color, isUnified)
        )
    }

    override fun onColorSelected(colorKey: String?, color: Int) {
        setWidgetUpdater {
            // With isLightColorMode true, only the dark variant is replaced; otherwise the light
            // variant and the plain color field both get the picked value, converted with
            // toHashedHex.
            if (isLightColorMode) {
                it.themeColor.dark = color.toHashedHex()
            } else {
                it.themeColor.light = color.toHashedHex()
                it.color = color
            }
            true
        }
    }
}
