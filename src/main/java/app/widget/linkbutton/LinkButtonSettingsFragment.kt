/*
 * Builds the settings list for a link button widget and writes edits from that list back to the
 * widget. buildItems creates the items from the widget's current label, colors, font size, button
 * style, edge and size lock. setupAdapter then attaches a listener to each item id. Text, size,
 * style, edge and lock edits go straight to setWidgetUpdater. Color items instead open a
 * ColorPickerDialogFragment under a string tag, and onColorSelected later matches that string to
 * decide which off or on state gets the picked color.
 */
package app.widget.linkbutton

import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.controllers.StyledButton
import cc.zenbefen.model.core.widget.other.LinkButton
import app.dialogs.ColorPickerDialogFragment
import app.util2.toHashedHex
import app.listitem.ListItem
import app.listitem.ListItem.BlockSwitchListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.TextInputListItem
import app.resources5.ResourceIds
import app.res.ViewIds
import app.res.createButtonStyleOptions
import app.res.createEdgeOptions
import app.res.createFontSizeSelector
import app.res.createThemeColorItem
import app.permission2.hideFragmentSystemBars
import app.widget.settings.BaseWidgetFragment

/**
 * Implementing OnColorSelectionListener lets the color picker dialogs shown through
 * childFragmentManager report back to onColorSelected.
 */
class LinkButtonSettingsFragment : BaseWidgetFragment<LinkButton>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Calls super first, then binds listeners by item id. Each id must be the same one buildItems
     * gives its item, or edits to that item never reach the widget.
     */
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnItemStyleListener(ViewIds.labelInput, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, tag: String?) {
                setWidgetUpdater {
                    // Surrounding whitespace is dropped, so "  Shop " is stored as "Shop". An
                    // all-blank entry becomes an empty label, which the optional input item
                    // allows.
                    it.label = value.trim()
                    // The text, size, style, edge and lock updates return false, while every color
                    // update in onColorSelected returns true.
                    false
                }
            }
        })
        adapter.setOnListItemClickListener(ViewIds.textColorOff) {
            hideFragmentSystemBars()
            // The picker opens at the color for the current theme, chosen by isLightTheme. When no
            // widget is loaded the chain yields null, and that null is passed to newInstance.
            val color = widget?.offButtonState?.themeTextColor?.getColor(isLightTheme)
            // The tag string must stay identical to a key matched in onColorSelected, or the
            // picked color is dropped.
            ColorPickerDialogFragment
                .newInstance(color)
                .show(childFragmentManager, "textOff")
        }
        adapter.setOnListItemClickListener(ViewIds.textColorOn) {
            hideFragmentSystemBars()
            val color = widget?.onButtonState?.themeTextColor?.getColor(isLightTheme)
            ColorPickerDialogFragment
                .newInstance(color)
                .show(childFragmentManager, "textOn")
        }
        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, fontSize ->
            setWidgetUpdater {
                it.fontSize = fontSize
                false
            }
        }
        // Maps the toggled option id to a button style, falling back to SOLID for any unmatched
        // id.
        adapter.setOnListItemToggleChangedListener2(ViewIds.buttonStyle) { id ->
            val buttonStyle = when (id) {
                ViewIds.buttonStyleOutline -> StyledButton.ButtonStyle.OUTLINE
                ViewIds.buttonStyleSolid -> StyledButton.ButtonStyle.SOLID
                ViewIds.buttonStyleSolidStroke -> StyledButton.ButtonStyle.SOLID_STROKE
                ViewIds.buttonStyleText -> StyledButton.ButtonStyle.TEXT
                else -> StyledButton.ButtonStyle.SOLID
            }
            // Uses the same "not TEXT" test that buildItems uses to enable the background-off and
            // edge items. Picking buttonStyleText gives TEXT, so false is passed for both, while
            // an unmatched id gives SOLID and passes true.
            adapter.setItemCheckedByValue(ViewIds.backgroundColorOff, buttonStyle != StyledButton.ButtonStyle.TEXT)
            adapter.setItemCheckedByValue(ViewIds.edge, buttonStyle != StyledButton.ButtonStyle.TEXT)
            setWidgetUpdater {
                it.buttonStyle = buttonStyle
                false
            }
        }
        adapter.setOnListItemClickListener(ViewIds.backgroundColorOff) {
            hideFragmentSystemBars()
            val color = widget?.offButtonState?.themeBackgroundColor?.getColor(isLightTheme)
            ColorPickerDialogFragment
                .newInstance(color)
                .show(childFragmentManager, "bgOff")
        }
        adapter.setOnListItemClickListener(ViewIds.backgroundColorOn) {
            hideFragmentSystemBars()
            val color = widget?.onButtonState?.themeBackgroundColor?.getColor(isLightTheme)
            ColorPickerDialogFragment
                .newInstance(color)
                .show(childFragmentManager, "bgOn")
        }
        // Any option id not listed below falls back to ROUNDED.
        adapter.setOnListItemToggleChangedListener2(ViewIds.edge) { id ->
            val edge = when (id) {
                ViewIds.edgeRounded -> StyledButton.Edge.ROUNDED
                ViewIds.edgeSharp -> StyledButton.Edge.SHARP
                ViewIds.edgePill -> StyledButton.Edge.PILL
                ViewIds.edgeText -> StyledButton.Edge.TEXT
                ViewIds.edgeCustom -> StyledButton.Edge.CUSTOM
                else -> StyledButton.Edge.ROUNDED
            }
            setWidgetUpdater {
                it.edge = edge
                false
            }
        }
        // The switch state is copied straight into isLockSize.
        adapter.setOnCheckedChangedListener(ViewIds.lockSize) { _, isChecked ->
            setWidgetUpdater {
                it.isLockSize = isChecked
                false
            }
        }
    }

    /**
     * Items appear in the array's order: label, text colors and font size, style and background
     * colors, then shape and size lock. Enabling differs per item. The edge options need both a
     * non-TEXT style and isWriteAllowed. The background-off color depends only on the style. The
     * text and style headers and the other color items are built without an enabled flag.
     */
    override fun buildItems(
        widget: LinkButton,
        isWriteAllowed: Boolean,
        isLight: Boolean
    ): Array<ListItem> =
        arrayOf(
            HeaderListItem(
                id = ViewIds.labelHeader,
                isEnabled = isWriteAllowed,
                titleResId = ResourceIds.labelTitle
            ),
            TextInputListItem(
                id = ViewIds.labelInput,
                isEnabled = isWriteAllowed,
                labelResId = ResourceIds.labelTitle,
                isRequired = false,
                hintResId = ResourceIds.labelHint,
                value = widget.label,
                maxLines = 1,
                isOptional = true
            ),
            HeaderListItem(
                id = ViewIds.textHeader,
                titleResId = ResourceIds.textSectionTitle
            ),
            createThemeColorItem(
                themeColor = widget.offButtonState.themeTextColor,
                id = ViewIds.textColorOff,
                isLight = isLight,
                titleRes = ResourceIds.textColorOffTitle
            ),
            createThemeColorItem(
                themeColor = widget.onButtonState.themeTextColor,
                id = ViewIds.textColorOn,
                isLight = isLight,
                titleRes = ResourceIds.textColorOnTitle
            ),
            widget.fontSize.createFontSizeSelector(
                id = ViewIds.fontSize,
                enabled = isWriteAllowed
            ),
            HeaderListItem(
                id = ViewIds.styleHeader,
                titleResId = ResourceIds.styleSectionTitle
            ),
            createButtonStyleOptions(
                selectedButtonStyle = widget.buttonStyle,
                id = ViewIds.buttonStyle,
                buttonStyles = StyledButton.ButtonStyle.ALL,
                isEnabled = isWriteAllowed
            ),
            createThemeColorItem(
                themeColor = widget.offButtonState.themeBackgroundColor,
                id = ViewIds.backgroundColorOff,
                isLight = isLight,
                titleRes = ResourceIds.backgroundColorOffTitle,
                enabled = widget.buttonStyle != StyledButton.ButtonStyle.TEXT
            ),
            createThemeColorItem(
                themeColor = widget.onButtonState.themeBackgroundColor,
                id = ViewIds.backgroundColorOn,
                isLight = isLight,
                titleRes = ResourceIds.backgroundColorOnTitle
            ),
            HeaderListItem(
                id = ViewIds.shapeHeader,
                isEnabled = isWriteAllowed,
                titleResId = ResourceIds.shapeSectionTitle
            ),
            widget.edge.createEdgeOptions(
                id = ViewIds.edge,
                edges = StyledButton.Edge.DEFAULT,
                isEnabled = widget.buttonStyle != StyledButton.ButtonStyle.TEXT && isWriteAllowed
            ),
            BlockSwitchListItem(
                id = ViewIds.lockSize,
                isEnabled = isWriteAllowed,
                titleResId = ResourceIds.lockSizeTitle,
                subtitleResId = ResourceIds.lockSizeDescription,
                isChecked = widget.isLockSize
            )
        )

    /**
     * A null key or an unknown key matches no branch, so the color is ignored. In each branch the
     * dark theme replaces only the dark hex value. The light theme sets both the light hex value
     * and the plain color from the same int.
     */
    override fun onColorSelected(key: String?, color: Int) {
        when (key) {
            "textOff" -> setWidgetUpdater {
                // In the dark theme only the dark-theme value is replaced. Otherwise the
                // light-theme value and the plain text color are both set from the same int.
                if (isDarkTheme) {
                    // Only this theme's value changes, so picking in one mode leaves the other
                    // mode's color as it was.
                    it.offButtonState.themeTextColor.dark = color.toHashedHex()
                } else {
                    it.offButtonState.themeTextColor.light = color.toHashedHex()
                    it.offButtonState.textColor().set(color)
                }
                true
            }
            "textOn" -> setWidgetUpdater {
                // Follows the same theme split as textOff, but for the on state's text color.
                if (isDarkTheme) {
                    it.onButtonState.themeTextColor.dark = color.toHashedHex()
                } else {
                    it.onButtonState.themeTextColor.light = color.toHashedHex()
                    it.onButtonState.textColor().set(color)
                }
                true
            }
            "bgOn" -> setWidgetUpdater {
                // Follows the same theme split, but for the on state's background color.
                if (isDarkTheme) {
                    it.onButtonState.themeBackgroundColor.dark = color.toHashedHex()
                } else {
                    it.onButtonState.themeBackgroundColor.light = color.toHashedHex()
                    it.onButtonState.backgroundColor().set(color)
                }
                true
            }
            "bgOff" -> setWidgetUpdater {
                // Follows the same theme split, but for the off state's background color, the item
                // that buildItems disables for the TEXT style.
                if (isDarkTheme) {
                    it.offButtonState.themeBackgroundColor.dark = color.toHashedHex()
                } else {
                    it.offButtonState.themeBackgroundColor.light = color.toHashedHex()
                    it.offButtonState.backgroundColor().set(color)
                }
                true
            }
        }
    }

}
