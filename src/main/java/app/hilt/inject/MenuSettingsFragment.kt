/*
 * Builds the settings list for a Menu widget and writes each edit back onto the widget. buildItems
 * puts the inherited items first and then adds a header, a hint input, two theme colour items, an
 * alignment item and a font size item. setupAdapter wires clicks and changes on those items. A
 * colour item opens a picker tagged "text" or "btn", seeded with the colour for the current theme,
 * and the chosen colour comes back through onColorSelected, which uses that tag to pick the colour
 * pair to write. Every edit is applied inside a setWidgetUpdater lambda that changes the widget it
 * is given.
 */
package app.hilt.inject

import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.interfaces.Menu
import app.dialogs.ColorPickerDialogFragment
import app.util.ZenbefenListAdapter
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createFontSizeSelector
import app.res.createThemeColorItem
import app.res.toAlignmentListItem
import app.resources5.ResourceIds
import app.widget.settings.TextWidgetSettingsFragment
import app.permission2.hideFragmentSystemBars
import app.util2.toHashedHex

class MenuSettingsFragment : TextWidgetSettingsFragment<Menu>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        // Calls super first so the listeners that the base class sets on shared items stay
        // registered.
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.colorText) {
            hideFragmentSystemBars()
            // The "text" tag must match the string checked in onColorSelected. A null widget gives
            // the picker a null starting colour.
            ColorPickerDialogFragment
                .newInstance(widget?.themeColor?.getColor(isLightTheme))
                .show(childFragmentManager, "text")
        }

        adapter.setOnListItemClickListener(ViewIds.colorButton) {
            hideFragmentSystemBars()
            // Uses the "btn" tag, which onColorSelected routes to the icon colour pair.
            ColorPickerDialogFragment
                .newInstance(widget?.themeIconColor?.getColor(isLightTheme))
                .show(childFragmentManager, "btn")
        }

        // The slider value is copied straight into fontSize. Like the hint and alignment updaters,
        // this lambda returns false, while the colour updater returns true.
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
        // The base class gets every alignment change, but only the textAlignment item writes the
        // Menu field.
        if (viewId == ViewIds.textAlignment) {
            setWidgetUpdater {
                it.textAlignment = alignment
                false
            }
        }
    }

    override fun buildItems(widget: Menu, enabled: Boolean, isLight: Boolean): Array<ListItem> {
        val superItems = super.buildItems(widget, enabled, isLight)
        val items = arrayOf<ListItem>(
            ListItem.HeaderListItem(ViewIds.header, titleResId = ResourceIds.titleMenu),
            ListItem.TextInputListItem(
                ViewIds.hint, enabled,
                hintResId = ResourceIds.titleHint,
                value = widget.hint,
                maxLines = 1,
                isOptional = true
            ),
            createThemeColorItem(
                widget.themeColor,
                ViewIds.colorText,
                isLight,
                ResourceIds.titleTextColor
            ),
            createThemeColorItem(
                widget.themeIconColor,
                ViewIds.colorButton,
                isLight,
                ResourceIds.titleButtonColor
            ),
            widget.textAlignment.toAlignmentListItem(ViewIds.textAlignment, ResourceIds.textAlignmentTitle, enabled = enabled),
            widget.fontSize.createFontSizeSelector(ViewIds.fontSize, enabled = enabled))
        // Joining the arrays in this order keeps the inherited items above the menu section in the
        // list.
        return superItems + items
    }

    override fun onColorSelected(tag: String?, value: Int) {
        setWidgetUpdater {
            // A tag other than "text" or "btn" changes nothing, yet the lambda still returns true.
            if (tag == "text") {
                // In the dark theme only the dark colour changes. The light theme writes the light
                // colour and also mirrors the value into the plain color field.
                if (isDarkTheme) {
                    // Theme colours are stored as the string from toHashedHex, while color and
                    // iconColor keep the raw Int.
                    it.themeColor.dark = value.toHashedHex()
                } else {
                    // The light color is also kept in the widget's plain color field
                    it.themeColor.light = value.toHashedHex()
                    it.color = value
                }
            } else if (tag == "btn") {
                // The button colour follows the same theme split as the text colour, with
                // iconColor mirrored only in the light theme.
                if (isDarkTheme) {
                    it.themeIconColor.dark = value.toHashedHex()
                } else {
                    it.themeIconColor.light = value.toHashedHex()
                    it.iconColor = value
                }
            }
            true
        }
    }
}
