/*
 * Builds and handles the Terminal widget's settings list. After the inherited text settings it
 * adds a color section with a background color, a text color mode toggle, a light-text switch and
 * three message-line colors. Clicking a color row opens a ColorPickerDialogFragment under a tag,
 * and onColorSelected uses that tag to write the picked color into the light or dark variant for
 * the current theme. Every change goes through setWidgetUpdater, whose lambda receives the widget
 * as it.
 */
package app.terminal

import androidx.core.content.ContextCompat
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorSetting
import app.res3.ColorIds
import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import com.google.android.material.color.MaterialColors
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.displays.terminal.Terminal

class TerminalSettingsFragment : TextWidgetSettingsFragment<Terminal>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Resolved once, on first use, from the theme attribute, falling back to the color resource
     * when the theme does not define it. It needs an attached context and is compared with
     * widget.color to pair the background with the light-text state.
     */
    private val primaryColorValue by lazy {
        MaterialColors.getColor(
            requireContext(),
            ThemeAttrs.primaryColor,
            ContextCompat.getColor(requireContext(), ColorIds.primaryColor)
        )
    }
    private val secondaryColorValue by lazy {
        MaterialColors.getColor(
            requireContext(),
            ThemeAttrs.secondaryColor,
            ContextCompat.getColor(requireContext(), ColorIds.secondaryColor)
        )
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // The picker starts from the background variant for the current theme, or from null when
        // no widget is loaded. The "bg" tag routes the result to the matching branch of
        // onColorSelected.
        adapter.setOnListItemClickListener(ViewIds.backgroundColor) { _ ->
            hideFragmentSystemBars()
            val color = widget?.themeColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(color)
                .show(childFragmentManager, "bg")
        }

        // The switch leaves isTextLightOn unchanged when it is turned on while the background
        // equals the primary color, or turned off while it equals the secondary color. This keeps
        // the pairing that onColorSelected enforces. Example: a primary background picked in the
        // light theme forces isTextLightOn to false, and a later switch-on is ignored.
        adapter.setOnCheckedChangedListener(ViewIds.textLightSwitch) { _, isChecked ->
            when (isChecked) {
                true -> {
                    val widget = widget
                    if (widget != null && widget.color == primaryColorValue) {
                        setWidgetUpdater { true }
                        return@setOnCheckedChangedListener
                    }
                }
                false -> {
                    val widget = widget
                    if (widget != null && widget.color == secondaryColorValue) {
                        setWidgetUpdater { true }
                        return@setOnCheckedChangedListener
                    }
                }
            }
            // Every other case stores the switch state directly.
            setWidgetUpdater {
                it.isTextLightOn = isChecked
                false
            }
        }

        // Choosing a mode updates the dependent rows in one pass. The light-text switch gets the
        // opposite of the enhanced flag and the three line-color rows get the flag itself,
        // mirroring the isEnabled values that buildItems assigns.
        adapter.setOnListItemToggleChangedListener2(ViewIds.textColorMode) { checkedId ->
            setWidgetUpdater {
                it.isEnhancedTextColorOn = checkedId == ViewIds.enhancedTextColor
                adapter.setItemCheckedByValue(ViewIds.textLightSwitch, !it.isEnhancedTextColorOn)
                adapter.setItemCheckedByValue(ViewIds.userLineColor, it.isEnhancedTextColorOn)
                adapter.setItemCheckedByValue(ViewIds.hardwareLineColor, it.isEnhancedTextColorOn)
                adapter.setItemCheckedByValue(ViewIds.httpLineColor, it.isEnhancedTextColorOn)
                false
            }
        }

        // The line-color pickers work like the background one, each with its own tag that
        // onColorSelected handles.
        adapter.setOnListItemClickListener(ViewIds.userLineColor) { _ ->
            hideFragmentSystemBars()
            val userLineColor = widget?.userLineColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(userLineColor)
                .show(childFragmentManager, "user")
        }
        adapter.setOnListItemClickListener(ViewIds.hardwareLineColor) { _ ->
            hideFragmentSystemBars()
            val hardwareLineColor = widget?.hardwareLineColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(hardwareLineColor)
                .show(childFragmentManager, "hardware")
        }
        adapter.setOnListItemClickListener(ViewIds.httpLineColor) { _ ->
            hideFragmentSystemBars()
            val httpLineColor = widget?.httpLineColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(httpLineColor)
                .show(childFragmentManager, "http")
        }
    }

    /**
     * The tag is the one passed to show() by the click listeners. An unrecognized tag changes
     * nothing, but the updater still returns true.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        setWidgetUpdater {
            when (tag) {
                "bg" -> {
                    // Only the variant for the active theme is replaced through copy, and the
                    // other variant keeps its value.
                    if (isLightTheme) {
                        it.themeColor = it.themeColor.copy(
                            light = color.toHashedHex()
                        )
                        // it.color follows the background only in the light theme.
                        it.color = color
                    } else {
                        it.themeColor = it.themeColor.copy(
                            dark = color.toHashedHex()
                        )
                    }

                    // Keeps light text off on a primary background and on for a secondary one. In
                    // the dark theme it.color is not updated above, so this compares the
                    // previously stored color.
                    if (it.color == primaryColorValue && it.isTextLightOn) {
                        it.isTextLightOn = false
                    } else if (it.color == secondaryColorValue && !it.isTextLightOn) {
                        it.isTextLightOn = true
                    }
                }
                "user" -> {
                    // The same pattern as the background applies here: only the active theme's
                    // variant is replaced.
                    it.userLineColor = if (isLightTheme) {
                        it.userLineColor.copy(
                            light = color.toHashedHex()
                        )
                    } else {
                        it.userLineColor.copy(
                            dark = color.toHashedHex()
                        )
                    }
                }
                "hardware" -> {
                    it.hardwareLineColor = if (isLightTheme) {
                        it.hardwareLineColor.copy(
                            light = color.toHashedHex()
                        )
                    } else {
                        it.hardwareLineColor.copy(
                            dark = color.toHashedHex()
                        )
                    }
                }
                "http" -> {
                    it.httpLineColor = if (isLightTheme) {
                        it.httpLineColor.copy(
                            light = color.toHashedHex()
                        )
                    } else {
                        it.httpLineColor.copy(
                            dark = color.toHashedHex()
                        )
                    }
                }
            }
            true
        }
    }

    override fun buildItems(
        widget: Terminal,
        defaultEnabled: Boolean,
        enabled: Boolean
    ): Array<ListItem> {
        // The color section is appended after the inherited items, so the superclass rows always
        // come first.
        val superItems = super.buildItems(widget, defaultEnabled, enabled)
        // Line-color rows are enabled only in enhanced mode, and the light-text switch only
        // outside it. Every color row's editable flag follows the enabled argument.
        val items = arrayOf(
            ListItem.HeaderListItem(
                id = ViewIds.colorSectionHeader,
                titleResId = ResourceIds.colorSectionTitle
            ),
            widget.themeColor.createColorSetting(
                id = ViewIds.backgroundColor,
                title = getString(ResourceIds.backgroundColorLabel),
                editable = enabled
            ),
            ListItem.ToggleListItem2(
                id = ViewIds.textColorMode,
                labelResId = ResourceIds.textColorModeLabel,
                titles = arrayOf(
                    getString(ResourceIds.standardTextColorLabel),
                    getString(ResourceIds.enhancedTextColorLabel)
                ),
                ids = intArrayOf(ViewIds.standardTextColor, ViewIds.enhancedTextColor),
                selectedId = if (widget.isEnhancedTextColorOn) ViewIds.enhancedTextColor else ViewIds.standardTextColor
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.textLightSwitch,
                isEnabled = !widget.isEnhancedTextColorOn,
                titleResId = ResourceIds.textLightLabel,
                isChecked = widget.isTextLightOn
            ),
            widget.userLineColor.createColorSetting(
                id = ViewIds.userLineColor,
                title = getString(ResourceIds.userLineColorLabel),
                editable = enabled,
                isEnabled = widget.isEnhancedTextColorOn
            ),
            widget.hardwareLineColor.createColorSetting(
                id = ViewIds.hardwareLineColor,
                title = getString(ResourceIds.hardwareLineColorLabel),
                editable = enabled,
                isEnabled = widget.isEnhancedTextColorOn
            ),
            widget.httpLineColor.createColorSetting(
                id = ViewIds.httpLineColor,
                title = getString(ResourceIds.httpLineColorLabel),
                editable = enabled,
                isEnabled = widget.isEnhancedTextColorOn
            )
        )
        return superItems + items
    }

    companion object
}
