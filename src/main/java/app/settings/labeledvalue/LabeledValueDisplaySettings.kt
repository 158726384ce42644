/*
 * Adds a value section to the text-widget settings list and turns edits in that section into
 * widget updates. buildItems appends a header, a formatting field with a color swatch, an
 * alignment selector and a font size selector after the superclass items. setupAdapter wires the
 * swatch, font size and formatting rows to handlers, and each handler changes the widget through
 * setWidgetUpdater. The swatch opens a ColorPickerDialogFragment whose result arrives in
 * onColorSelected.
 */
package app.settings.labeledvalue

import app.dialogs.ColorPickerDialogFragment
import app.permission2.hideFragmentSystemBars
import app.res.StyleIds
import app.res.ViewIds
import app.res.createFontSizeSelector
import app.res.toAlignmentListItem
import app.resources5.ResourceIds
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.displays.LabeledValueDisplay

/**
 * Settings for the labeled value display widget: value formatting, color, text alignment and font size.
 */
class LabeledValueDisplaySettings : TextWidgetSettingsFragment<LabeledValueDisplay>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Hides the system bars before showing the picker, which is seeded with the widget's color
        // for the current theme.
        adapter.setOnListItemClickListener(ViewIds.colorPicker) {
            hideFragmentSystemBars()
            ColorPickerDialogFragment.newInstance(widget?.themeColor?.getColor(isLightTheme)).show(
                childFragmentManager,
                "color"
            )
        }

        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, fontSize ->
            setWidgetUpdater {
                it.fontSize = fontSize
                return@setWidgetUpdater false
            }
        }

        // Each formatting edit overwrites valueFormatting with the full field text; the index and
        // key arguments are not used.
        adapter.setOnItemStyleListener(ViewIds.valueFormatting, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(index: Int, value: String, key: String?) {
                setWidgetUpdater {
                    it.valueFormatting = value
                    return@setWidgetUpdater false
                }
            }
        })
    }

    override fun onTextAlignmentChanged(itemViewId: Int, alignment: TextAlignment) {
        when (itemViewId) {
            // Only the value section's alignment row is handled here; other row ids go to the
            // superclass.
            ViewIds.textAlignment -> setWidgetUpdater {
                it.textAlignment = alignment
                return@setWidgetUpdater false
            }

            else -> super.onTextAlignmentChanged(itemViewId, alignment)
        }
    }

    override fun buildItems(widget: LabeledValueDisplay, enabled: Boolean, isLightTheme: Boolean): Array<ListItem> {
        val itemsFromSuper: Array<ListItem> = super.buildItems(widget, enabled, isLightTheme)

        // The swatch shows the light or dark color matching the theme the list is built for.
        val colorValue = if (isLightTheme) {
            widget.themeColor.lightColor
        } else {
            widget.themeColor.darkColor
        }

        val items: Array<ListItem> = arrayOf(
            ListItem.HeaderListItem(
                id = ViewIds.header,
                titleResId = ResourceIds.valueHeaderTitle
            ),

            ListItem.TextInputColorListItem2(
                id = ViewIds.valueFormatting,
                colorId = ViewIds.colorPicker,
                color = colorValue,
                labelResId = ResourceIds.valueFormattingTitle,
                value = widget.valueFormatting,
                macroContainers = arrayOf("/value/"),
                macroStyles = intArrayOf(StyleIds.styleFifth),
                isEnabled = true
            ),

            widget.textAlignment.toAlignmentListItem(
                ViewIds.textAlignment,
                ResourceIds.alignmentTitle,
                enabled = enabled
            ),

            widget.fontSize.createFontSizeSelector(ViewIds.fontSize, enabled = enabled)
        )

        // Superclass items come first, so this section appears below them.
        return itemsFromSuper + items
    }

    override fun onColorSelected(colorHex: String?, color: Int) {
        setWidgetUpdater {
            // A dark theme changes only the dark color; a light theme changes the light color and
            // also the widget's plain color. This updater returns true, while the other updaters
            // here return false.
            if (isDarkTheme) {
                it.themeColor = it.themeColor.copy(
                    dark = color.toHashedHex()
                )
            } else {
                it.themeColor = it.themeColor.copy(
                    light = color.toHashedHex()
                )
                it.color = color
            }
            return@setWidgetUpdater true
        }
    }
}
