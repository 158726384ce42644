/*
 * Settings screen for a Led widget. It appends a color header and a theme color row to the
 * inherited text widget items. Tapping that row opens a color picker, and the picked color is
 * written through setWidgetUpdater into the dark or light theme color, depending on isDarkTheme.
 */
package app.widget.fragment

import app.util2.toHashedHex
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.displays.Led

class LedSettingsFragment : TextWidgetSettingsFragment<Led>(), ColorPickerDialogFragment.OnColorSelectionListener {

    private val ledWidget
        get() = widget

    private val isLedOn
        get() = isDarkTheme

    private val isColorTinted
        get() = isLightTheme

    public override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.color) { _ ->
            hideFragmentSystemBars()
            // Seeds the picker with the current theme color resolved for isLightTheme, or with
            // null when there is no widget or theme color yet.
            ColorPickerDialogFragment.newInstance(ledWidget?.themeColor?.getColor(isColorTinted))
                .show(childFragmentManager, "color")
        }
    }

    override fun buildItems(
        widget: Led,
        animated: Boolean,
        readOnly: Boolean
    ): Array<ListItem> {
        val headerListItem = ListItem.HeaderListItem(
            id = ViewIds.colorHeader,
            titleResId = ResourceIds.colorTitle
        )

        // The result lists the inherited items first, then the header, then the color row; the
        // color row's isLight flag follows readOnly.
        return super.buildItems(widget, animated, readOnly) + arrayOf(
            headerListItem,
            createThemeColorItem(
                themeColor = widget.themeColor,
                id = ViewIds.color,
                isLight = readOnly
            )
        )
    }

    override fun onColorSelected(dialogId: String?, color: Int) {
        setWidgetUpdater {
            // In a dark theme only themeColor.dark changes; otherwise both themeColor.light and
            // the plain color field are set.
            if (isLedOn) {
                it.themeColor.dark = color.toHashedHex()
            } else {
                it.themeColor.light = color.toHashedHex()
                it.color = color
            }
            true
        }
    }
}
