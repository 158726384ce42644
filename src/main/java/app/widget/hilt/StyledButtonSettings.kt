/*
 * Builds and handles the settings list for a styled on/off button widget, on top of the text
 * widget settings base class. buildItems turns the widget's current fields into list rows.
 * setupAdapter registers a listener for each row that maps the chosen row id to an enum or value
 * and writes it through setWidgetUpdater. Icon and color rows open picker dialogs under string
 * tags, and onIconSelected and onColorSelected match those same tags to pick which button state
 * and property get the result. The edge field is shared by buildItems and two listeners, so an
 * earlier edge can be put back when the button style moves away from TEXT.
 */
package app.widget.hilt

import app.dialogs.ColorPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment
import app.listitem.ListItem
import app.listitem.ListItem.BlockSwitchListItem
import app.listitem.ListItem.HeaderListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createButtonStateRangeItem
import app.res.createButtonStateValueItem
import app.res.createButtonStyleOptions
import app.res.createEdgeOptions
import app.res.createFontSizeSelector
import app.res.createIconStyleOptions
import app.res.createThemeColorItem
import app.res.optionId
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.controllers.StyledButton
import cc.zenbefen.model.core.widget.controllers.StyledButton.ButtonIconStyle
import cc.zenbefen.model.core.widget.controllers.StyledButton.ButtonStyle
import cc.zenbefen.model.core.widget.controllers.StyledButton.Edge

/**
 * Acts as the selection listener for both picker dialogs it opens through childFragmentManager, so
 * each dialog result comes back through onIconSelected or onColorSelected.
 */
class StyledButtonSettings : TextWidgetSettingsFragment<StyledButton>(),
    ColorPickerDialogFragment.OnColorSelectionListener,
    IconPickerDialogFragment.OnIconSelectionListener {

    // Last non-text edge, restored when the button style leaves TEXT
    private var edge: StyledButton.Edge? = null

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        // The base class registers its own text widget listeners first; the rows below are added
        // on top of those.
        super.setupAdapter(adapter)

        // An unknown option id falls back to NONE. The lambda returns true here, as the icon and
        // color updates do, while the text, size, style, edge and lock updates return false.
        adapter.setOnListItemToggleChangedListener2(ViewIds.iconStyle) { viewId ->
            val iconStyle = when (viewId) {
                ViewIds.iconStyleNone -> ButtonIconStyle.NONE
                ViewIds.iconStyleStart -> ButtonIconStyle.START
                ViewIds.iconStyleEnd -> ButtonIconStyle.END
                else -> ButtonIconStyle.NONE
            }
            setWidgetUpdater {
                it.iconStyle = iconStyle
                true
            }
        }

        /**
         * Off state
         */

        adapter.setOnListItemClickListener(ViewIds.offStateIcon) {
            hideFragmentSystemBars()
            IconPickerDialogFragment
                .newInstance(widget?.offButtonState?.iconName)
                .show(childFragmentManager, "iconOff")
        }
        // Preselects the off state's text color for the current theme mode. Through the safe
        // calls, a missing widget passes null to newInstance.
        adapter.setOnListItemClickListener(ViewIds.offStateTextColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.offButtonState?.themeTextColor?.getColor(isDarkTheme)
            ).show(childFragmentManager, "textOff")
        }

        // The text is trimmed before it is stored, so typing "  Open " saves "Open".
        adapter.setOnItemStyleListener(ViewIds.offStateText, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(position: Int, value: String, tag: String?) {
                setWidgetUpdater {
                    it.offButtonState.text = value.trim()
                    false
                }
            }
        })
        /**
         * Off state
         */

        /**
         * On state
         */

        adapter.setOnListItemClickListener(ViewIds.onStateIcon) {
            hideFragmentSystemBars()
            IconPickerDialogFragment
                .newInstance(widget?.onButtonState?.iconName)
                .show(childFragmentManager, "iconOn")
        }
        adapter.setOnListItemClickListener(ViewIds.onStateTextColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.onButtonState?.themeTextColor?.getColor(isDarkTheme)
            ).show(childFragmentManager, "textOn")
        }
        // Same as the off-state text listener, but writes to onButtonState.
        adapter.setOnItemStyleListener(ViewIds.onStateText, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(position: Int, value: String, tag: String?) {
                setWidgetUpdater {
                    it.onButtonState.text = value.trim()
                    false
                }
            }
        })
        /**
         * On state
         */

        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { viewId, fontSize ->
            setWidgetUpdater {
                it.fontSize = fontSize
                false
            }
        }

        // An unknown option id falls back to SOLID.
        adapter.setOnListItemToggleChangedListener2(ViewIds.buttonStyle) { viewId ->
            val buttonStyle = when (viewId) {
                ViewIds.buttonStyleOutline -> ButtonStyle.OUTLINE
                ViewIds.buttonStyleSolid -> ButtonStyle.SOLID
                ViewIds.buttonStyleSolidStroke -> ButtonStyle.SOLID_STROKE
                ViewIds.buttonStyleText -> ButtonStyle.TEXT
                else -> ButtonStyle.SOLID
            }

            // Mirrors the enabled flags that buildItems gives the off-state background and edge
            // rows: TEXT style turns both off, and any other style turns them on.
            adapter.setItemCheckedByValue(ViewIds.offStateBackgroundColor, buttonStyle != ButtonStyle.TEXT)
            adapter.setItemCheckedByValue(ViewIds.edge, buttonStyle != ButtonStyle.TEXT)

            // The edge is restored before buttonStyle is assigned. Example: the widget edge is
            // TEXT, the remembered edge is null, and SOLID is picked. The edge becomes ROUNDED,
            // the edge row's selectedId is moved to ROUNDED's option id, and then the style is set
            // to SOLID.
            setWidgetUpdater {
                if (buttonStyle != ButtonStyle.TEXT && it.edge == Edge.TEXT) {
                    it.edge = edge ?: Edge.ROUNDED
                    adapter.updateItem<ListItem.ToggleListItem2>(ViewIds.edge) { row -> row.selectedId = it.edge.optionId() }
                }
                it.buttonStyle = buttonStyle
                false
            }
        }

        // Tag "bgOff" routes the picked color to the off state's themeBackgroundColor in
        // onColorSelected.
        adapter.setOnListItemClickListener(ViewIds.offStateBackgroundColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.offButtonState?.themeBackgroundColor?.getColor(isDarkTheme)
            ).show(childFragmentManager, "bgOff")
        }
        adapter.setOnListItemClickListener(ViewIds.onStateBackgroundColor) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(
                widget?.onButtonState?.themeBackgroundColor?.getColor(isDarkTheme)
            ).show(childFragmentManager, "bgOn")
        }
        // An unknown option id falls back to ROUNDED.
        adapter.setOnListItemToggleChangedListener2(ViewIds.edge) { viewId ->
            val edge = when (viewId) {
                ViewIds.edgeRounded -> Edge.ROUNDED
                ViewIds.edgeSharp -> Edge.SHARP
                ViewIds.edgePill -> Edge.PILL
                ViewIds.edgeText -> Edge.TEXT
                ViewIds.edgeCustom -> Edge.CUSTOM
                else -> Edge.ROUNDED
            }
            setWidgetUpdater {
                // The local val edge shadows the field, so this.edge is needed to store the pick
                // in the fragment for the button style listener.
                this.edge = edge
                it.edge = edge
                false
            }
        }
        // Copies the switch state straight to isLockSize.
        adapter.setOnCheckedChangedListener(ViewIds.lockSize) { viewId, checked ->
            setWidgetUpdater {
                it.isLockSize = checked
                false
            }
        }
    }

    /**
     * Only "iconOn" and "iconOff" are handled, and any other tag is ignored. The name replaces the
     * icon of the state chosen by the tag.
     */
    override fun onIconSelected(iconName: String, tag: String?) {
        when (tag) {
            "iconOn" -> {
                setWidgetUpdater {
                    it.onButtonState.iconName = iconName
                    true
                }
            }
            "iconOff" -> {
                setWidgetUpdater {
                    it.offButtonState.iconName = iconName
                    true
                }
            }
        }
    }

    /**
     * Returns the base class rows followed by this widget's rows, in display order.
     */
    override fun buildItems(
        widget: StyledButton,
        isSelectedProvisionedDevice: Boolean,
        isWidgetSupported: Boolean
    ): Array<ListItem> {
        val defaultAppender = super.buildItems(widget, isSelectedProvisionedDevice, isWidgetSupported)
        // Seeds the remembered edge only on the first build, or while it is still null. Example: a
        // widget with edge PILL stores PILL, and later builds leave it alone. A widget with edge
        // TEXT leaves it null, so the next build tries again.
        if (edge == null) {
            edge = if (widget.edge == Edge.TEXT) null else widget.edge
        }
        // Looked up once and passed to all four button state rows.
        val dataStream = viewModel.findDataStream(widget.dataStreamId)

        return defaultAppender + arrayOf<ListItem>(
            HeaderListItem(ViewIds.buttonStatesHeader, titleResId = ResourceIds.buttonStatesHeaderTitle),
            widget.iconStyle.createIconStyleOptions(
                id = ViewIds.iconStyle,
                isSelectedProvisionedDevice = isSelectedProvisionedDevice
            ),
            createButtonStateRangeItem(
                widget.offButtonState,
                requireContext(),
                ViewIds.offState,
                ViewIds.offStateIcon,
                ViewIds.offStateText,
                ViewIds.offStateTextColor,
                false,
                dataStream,
                widget.iconStyle != ButtonIconStyle.NONE,
                isWidgetSupported
            ),
            createButtonStateValueItem(
                widget.offButtonState,
                requireContext(),
                ViewIds.offStateText,
                ViewIds.offStateTextColor,
                false,
                dataStream,
                widget.iconStyle == ButtonIconStyle.NONE,
                isWidgetSupported
            ),
            createButtonStateRangeItem(
                widget.onButtonState,
                requireContext(),
                ViewIds.onState,
                ViewIds.onStateIcon,
                ViewIds.onStateText,
                ViewIds.onStateTextColor,
                true,
                dataStream,
                widget.iconStyle != ButtonIconStyle.NONE,
                isWidgetSupported
            ),
            createButtonStateValueItem(
                widget.onButtonState,
                requireContext(),
                ViewIds.onStateText,
                ViewIds.onStateTextColor,
                true,
                dataStream,
                widget.iconStyle == ButtonIconStyle.NONE,
                isWidgetSupported
            ),
            widget.fontSize.createFontSizeSelector(ViewIds.fontSize, enabled = isSelectedProvisionedDevice),
            HeaderListItem(ViewIds.buttonStyleHeader, titleResId = ResourceIds.buttonStyleHeaderTitle),
            createButtonStyleOptions(
                widget.buttonStyle,
                ViewIds.buttonStyle,
                ButtonStyle.ALL,
                isSelectedProvisionedDevice
            ),
            createThemeColorItem(
                widget.offButtonState.themeBackgroundColor,
                ViewIds.offStateBackgroundColor,
                isWidgetSupported,
                ResourceIds.offStateBackgroundColorTitle,
                widget.buttonStyle != ButtonStyle.TEXT
            ),
            createThemeColorItem(
                widget.onButtonState.themeBackgroundColor,
                ViewIds.onStateBackgroundColor,
                isWidgetSupported,
                ResourceIds.onStateBackgroundColorTitle
            ),
            HeaderListItem(
                ViewIds.edgeHeader,
                isSelectedProvisionedDevice,
                titleResId = ResourceIds.edgeHeaderTitle
            ),
            widget.edge.createEdgeOptions(
                ViewIds.edge,
                Edge.DEFAULT,
                widget.buttonStyle != ButtonStyle.TEXT &&
                    isSelectedProvisionedDevice
            ),
            BlockSwitchListItem(
                id = ViewIds.lockSize,
                isChecked = widget.isLockSize,
                subtitleResId = ResourceIds.lockSizeDescription,
                titleResId = ResourceIds.lockSizeSubDescription,
                isEnabled = isSelectedProvisionedDevice
            )
        )
    }

    /**
     * The tag picks the state and property. In light mode, only the light entry of the theme color
     * is replaced, through copy with the toHashedHex string. In dark mode, the dark entry is
     * replaced and the color int is also written through textColor() or backgroundColor(). Unknown
     * tags are ignored.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        when (tag) {
            "textOff" -> {
                setWidgetUpdater {
                    if (isLightTheme) {
                        it.offButtonState.themeTextColor = it.offButtonState.themeTextColor.copy(
                            light = color.toHashedHex()
                        )
                    } else {
                        it.offButtonState.themeTextColor = it.offButtonState.themeTextColor.copy(
                            dark = color.toHashedHex()
                        )
                        // This extra write happens only in the dark branch; the light branch
                        // updates the theme color alone.
                        it.offButtonState.textColor().set(color)
                    }
                    true
                }
            }
            "textOn" -> {
                setWidgetUpdater {
                    if (isLightTheme) {
                        it.onButtonState.themeTextColor = it.onButtonState.themeTextColor.copy(
                            light = color.toHashedHex()
                        )
                    } else {
                        it.onButtonState.themeTextColor = it.onButtonState.themeTextColor.copy(
                            dark = color.toHashedHex()
                        )
                        it.onButtonState.textColor().set(color)
                    }
                    true
                }
            }
            "bgOn" -> {
                setWidgetUpdater {
                    if (isLightTheme) {
                        it.onButtonState.themeBackgroundColor =
                            it.onButtonState.themeBackgroundColor.copy(
                            light = color.toHashedHex()
                        )
                    } else {
                        it.onButtonState.themeBackgroundColor =
                            it.onButtonState.themeBackgroundColor.copy(
                            dark = color.toHashedHex()
                        )
                        // As with text colors, only the dark branch also writes the raw int
                        // through backgroundColor().
                        it.onButtonState.backgroundColor().set(color)
                    }
                    true
                }
            }
            "bgOff" -> {
                setWidgetUpdater {
                    if (isLightTheme) {
                        it.offButtonState.themeBackgroundColor =
                            it.offButtonState.themeBackgroundColor.copy(
                            light = color.toHashedHex()
                        )
                    } else {
                        it.offButtonState.themeBackgroundColor =
                            it.offButtonState.themeBackgroundColor.copy(
                            dark = color.toHashedHex()
                        )
                        it.offButtonState.backgroundColor().set(color)
                    }
                    true
                }
            }
        }
    }

    companion object
}
