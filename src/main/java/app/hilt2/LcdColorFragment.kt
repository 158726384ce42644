/*
 * Builds the LCD widget's line-format and color settings rows and turns edits to them into widget
 * updates. buildItems supplies the rows, setupAdapter attaches a listener to each row id, and each
 * listener passes a lambda to setWidgetUpdater. onColorSelected receives the picker's result. The
 * switch listener and the color handler share the theme's on and off colors, so that onColor is
 * not paired with isTextLight true and offColor is not paired with isTextLight false.
 */
package app.hilt2

import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.StyleIds
import app.res.ViewIds
import app.res.createColorItem
import app.res3.ColorIds
import app.res3.ThemeAttrs
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.BaseWidgetFragment
import com.zenbefen.android.R
import cc.zenbefen.model.core.widget.ColorMultiPinWidget
import cc.zenbefen.model.core.widget.displays.LCD

class LcdColorFragment : BaseWidgetFragment<LCD>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Resolved from the theme's colorOn attribute, or the color_on resource if the theme lacks it.
     * It is lazy because requireContext throws before the fragment is attached, so it must first
     * be read after attach.
     */
    private val onColor by lazy {
        MaterialColors.getColor(
            requireContext(),
            ThemeAttrs.colorOn,
            ContextCompat.getColor(requireContext(), ColorIds.color_on),
        )
    }

    /**
     * Same lookup as onColor, using colorOff with color_off as the fallback.
     */
    private val offColor by lazy {
        MaterialColors.getColor(
            requireContext(),
            ThemeAttrs.colorOff,
            ContextCompat.getColor(requireContext(), ColorIds.color_off),
        )
    }

    override fun buildItems(
        widget: LCD,
        isAdvancedMode: Boolean,
        showLocalEditing: Boolean,
    ): Array<ListItem> {
        // The header and both format fields are enabled only when the widget itself is not in
        // advanced mode and the isAdvancedMode parameter is true. For example, widget false with
        // parameter true enables them; any other pair disables them. Each field styles its own
        // /valueN/ token and shows it in its hint.
        val localItems = arrayOf<ListItem>(
            ListItem.HeaderListItem(
                id = ViewIds.header_text,
                isEnabled = !widget.isAdvancedMode && isAdvancedMode,
                titleResId = R.string.string_line_1,
            ),
            ListItem.TextInputListItem(
                id = ViewIds.text_format_line1,
                isEnabled = !widget.isAdvancedMode && isAdvancedMode,
                hintResId = R.string.format,
                value = widget.textFormatLine1,
                hint = getString(R.string.label_demo_value, "/value1/"),
                maxLines = 1,
                macroContainers = arrayOf("/value1/"),
                macroStyles = intArrayOf(StyleIds.macro_value1),
            ),
            ListItem.TextInputListItem(
                id = ViewIds.text_format_line2,
                isEnabled = !widget.isAdvancedMode && isAdvancedMode,
                hintResId = R.string.format_line_2,
                value = widget.textFormatLine2,
                hint = getString(R.string.label_demo_value_2, "/value2/"),
                maxLines = 1,
                macroContainers = arrayOf("/value2/"),
                macroStyles = intArrayOf(StyleIds.macro_value2),
            ),
            ListItem.HeaderListItem(
                id = ViewIds.header_colors,
                titleResId = R.string.colors,
            ),
            widget.themeColor.createColorItem(
                id = ViewIds.color,
                titleRes = R.string.label_color,
                isLight = showLocalEditing,
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.text_light,
                titleResId = R.string.use_dark_text_color,
                isChecked = widget.isTextLight,
            ),
        )
        return localItems
    }

    override fun setupAdapter(listAdapter: ZenbefenListAdapter) {
        super.setupAdapter(listAdapter)
        listAdapter.setOnListItemClickListener(ViewIds.color) {
            hideFragmentSystemBars()
            // Preselects the current theme color for the light or dark variant; a null widget
            // passes null.
            ColorPickerDialogFragment.newInstance(widget?.themeColor?.getColor(isLightTheme))
                .show(childFragmentManager, "color")
        }
        // Checking while the color equals onColor, or unchecking while it equals offColor, leaves
        // isTextLight unchanged and returns true. Otherwise the new state is stored and false is
        // returned. A widget that is not a ColorMultiPinWidget compares as null, so it always
        // takes the storing branch.
        listAdapter.setOnCheckedChangedListener(ViewIds.text_light) { _: Int, isChecked: Boolean ->
            if (isChecked && (widget as? ColorMultiPinWidget)?.color == onColor) {
                setWidgetUpdater { true }
            } else if (!isChecked && (widget as? ColorMultiPinWidget)?.color == offColor) {
                setWidgetUpdater { true }
            } else {
                setWidgetUpdater {
                    it.isTextLight = isChecked
                    false
                }
            }
        }
        // Each format field copies its text into the matching line format on every change.
        listAdapter.setOnItemStyleListener(
            ViewIds.text_format_line1,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, text: String, bindingAdapterPosition: String?) {
                    setWidgetUpdater {
                        it.textFormatLine1 = text
                        false
                    }
                }
            },
        )
        listAdapter.setOnItemStyleListener(
            ViewIds.text_format_line2,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, text: String, bindingAdapterPosition: String?) {
                    setWidgetUpdater {
                        it.textFormatLine2 = text
                        false
                    }
                }
            },
        )
    }

    /**
     * In dark theme only the dark hex is stored and it.color is kept. In light theme both the
     * light hex and it.color take the picked value.
     */
    override fun onColorSelected(hex: String?, color: Int) {
        setWidgetUpdater {
            if (isDarkTheme) {
                it.themeColor = it.themeColor.copy(dark = color.toHashedHex())
            } else {
                it.themeColor = it.themeColor.copy(light = color.toHashedHex())
                it.color = color
            }
            // Enforces the same pairing as the switch. For example, in light theme picking
            // offColor while isTextLight is false sets it to true. The updater always returns
            // true.
            if (it.color == onColor && it.isTextLight) {
                it.isTextLight = false
            } else if (it.color == offColor && !it.isTextLight) {
                it.isTextLight = true
            }
            true
        }
    }
}
