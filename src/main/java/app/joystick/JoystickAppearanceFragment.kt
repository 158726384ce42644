/*
 * Appearance settings screen for a two-axis joystick widget. It appends a theme-color row to the
 * list built by its text-widget parent. Clicking that row opens a color picker, and the picked
 * color is written back to the widget through the widget updater.
 */
package app.joystick

import app.dialogs.ColorPickerDialogFragment
import app.dialogs.ColorPickerDialogFragment.OnColorSelectionListener
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.controllers.TwoAxisJoystick

class JoystickAppearanceFragment : TextWidgetSettingsFragment<TwoAxisJoystick>(),
    OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Seeds the picker with the color of the current theme's variant, or null when there is no
        // widget or no theme color. The dialog goes on the child fragment manager under the tag
        // "color".
        adapter.setOnListItemClickListener(ViewIds.colorRow) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.themeColor?.getColor(isLightTheme)
            ).show(childFragmentManager, "color")
        }
    }

    override fun buildItems(
        widget: TwoAxisJoystick,
        showDoNotShowBackgroundColor: Boolean,
        openedFromDefaultTheme: Boolean
    ): Array<ListItem> {
        // Appends a header and the theme color row after the parent's items. The !! makes a widget
        // without a theme color throw here instead of showing a row.
        return super.buildItems(widget, showDoNotShowBackgroundColor, openedFromDefaultTheme) + arrayOf(
            HeaderListItem(ViewIds.X5, titleResId = ResourceIds.Es),
            createThemeColorItem(
                widget.themeColor!!, ViewIds.colorRow, openedFromDefaultTheme, ResourceIds.fd
            )
        )
    }

    /**
     * The tag is ignored, so every color the picker reports goes into the theme color.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        setWidgetUpdater {
            // Under the dark theme the picked color replaces only the dark variant. Otherwise it
            // sets the light variant and also the widget's color field.
            if (isDarkTheme) {
                val existingColor: ThemeColor = it.themeColor
                it.themeColor = existingColor.copy(dark = color.toHashedHex())
            } else {
                val existingColor: ThemeColor = it.themeColor
                // The copy call keeps the dark variant and any other fields of the existing
                // ThemeColor, and replaces only the light value.
                it.themeColor = existingColor.copy(
                    light = color.toHashedHex(),
                )
                it.color = color
            }
            true
        }
    }
}
