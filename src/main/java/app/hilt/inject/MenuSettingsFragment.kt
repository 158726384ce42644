package app.hilt.inject

import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.interfaces.Menu
import app.dialogs.ColorPickerDialogFragment
import app.util.ZenbefenListAdapter
import app.listitem.ListItem
import app.res.ViewIds
import res.createFontSizeSelector
import res.createTextAlignmentItem
import res.createThemeColorItem
import app.resources5.ResourceIds
import app.widget.settings.TextWidgetSettingsFragment
import ui.hideFragmentSystemBars
import util.toHashedHex

class MenuSettingsFragment : TextWidgetSettingsFragment<Menu>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // The "text" tag must match the check in onColorSelected, which routes the picked color to
        // the text color.
        adapter.setOnListItemClickListener(ViewIds.colorText) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment
                .newInstanceFromInt(widget?.themeColor?.getColor(isLightTheme))
                .show(childFragmentManager, "text")
        }

        // The "btn" tag must match onColorSelected, which routes the picked color to the icon
        // color.
        adapter.setOnListItemClickListener(ViewIds.colorButton) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment
                .newInstanceFromInt(widget?.themeIconColor?.getColor(isLightTheme))
                .show(childFragmentManager, "btn")
        }

        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, value ->
            setWidgetUpdater {
                it.fontSize = value
                false
            }
        }

        adapter.setOnItemStyleListener(ViewIds.hint, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(viewId: Int, newValue: String, tag: String?) {
                setWidgetUpdater {
                    it.hint = newValue
                    false
                }
            }
        })
    }

    override fun onTextAlignmentChanged(viewId: Int, alignment: TextAlignment) {
        super.onTextAlignmentChanged(viewId, alignment)
        // Only the text alignment item updates the widget. Other alignment items are left to the
        // superclass.
        if (viewId == ViewIds.textAlignment) {
            setWidgetUpdater {
                it.textAlignment = alignment
                false
            }
        }
    }

    companion object

    override fun buildItems(widget: Menu, enabled: Boolean, darkTheme: Boolean): Array<ListItem<*>?> {
        val superItems = super.buildItems(widget, enabled, darkTheme)
        val items = arrayOf(
            ListItem.HeaderListItem(ViewIds.header, false, null, ResourceIds.titleMenu),
            ListItem.TextInputListItem(
                ViewIds.hint, enabled, 0, null, false,
                ResourceIds.titleHint, null,
                widget.hint,
                0, 0, 0, 0, 0, false, true
            ),
            widget.themeColor.createThemeColorItem(
                ViewIds.colorText,
                darkTheme,
                ResourceIds.titleTextColor
            ),
            widget.themeIconColor.createThemeColorItem(
                ViewIds.colorButton,
                darkTheme,
                ResourceIds.titleButtonColor
            ),
            widget.textAlignment.createTextAlignmentItem(ViewIds.textAlignment, ResourceIds.titleAlignment, enabled = enabled),
            widget.fontSize.createFontSizeSelector(ViewIds.fontSize, enabled = enabled))
        // The inherited items come first, and the menu section is appended after them.
        return superItems + items
    }

    override fun onColorSelected(tag: String?, value: Int) {
        setWidgetUpdater {
            if (tag == "text") {
                // In the dark theme only color2 changes. The light theme writes color and also
                // mirrors the value into the plain color field.
                if (isDarkTheme) {
                    it.themeColor = it.themeColor.copy(color2 = value.toHashedHex())
                } else {
                    // The light color is also kept in the widget's plain color field
                    it.themeColor = it.themeColor.copy(color = value.toHashedHex())
                    it.color = value
                }
            } else if (tag == "btn") {
                if (isDarkTheme) {
                    it.themeIconColor = it.themeIconColor.copy(color2 = value.toHashedHex())
                } else {
                    it.themeIconColor = it.themeIconColor.copy(color = value.toHashedHex())
                    it.iconColor = value
                }
            }
            // Returns true even when the tag is neither "text" nor "btn", although nothing changed
            // then.
            true
        }
    }
}
