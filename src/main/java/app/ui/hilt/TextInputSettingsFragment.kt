/*
 * Extends the text widget settings screen for a TextInput widget with an input section: a hint
 * field, a length-limit slider, a font size selector and a theme color row. buildItems appends
 * these rows after the base rows, and setupAdapter ties each row id to a listener that edits the
 * widget through setWidgetUpdater. The color row opens a ColorPickerDialogFragment in the child
 * fragment manager, and the chosen color comes back through onColorSelected, the listener
 * interface this class implements.
 */
package app.ui.hilt

import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.core.widget.interfaces.TextInput
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import app.res.ViewIds
import app.res.createFontSizeSelector
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.permission2.hideFragmentSystemBars
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment

class TextInputSettingsFragment : TextWidgetSettingsFragment<TextInput>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        // The parent's listeners are registered first; each listener below is keyed by an id that
        // buildItems adds.
        super.setupAdapter(adapter)
        adapter.setOnItemStyleListener(ViewIds.hint,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, value: String, tag: String?) {
                    setWidgetUpdater {
                        // Surrounding whitespace is dropped, so a typed hint of "  Name " is
                        // stored as "Name".
                        it.hint = value.trim()
                        // Every row updater in this method returns false; only the one in
                        // onColorSelected returns true.
                        false
                    }
                }
            })
        adapter.setOnToggleChangedListener(ViewIds.limit) { _, value ->
            setWidgetUpdater {
                // The slider value is converted to Int for the limit; buildItems bounds that
                // slider to 0 through 256.
                it.limit = value.toInt()
                false
            }
        }
        adapter.setOnListItemClickListener(ViewIds.color) { _ ->
            hideFragmentSystemBars()
            // This is null when no widget is bound; otherwise the color for the current light or
            // dark variant is passed so the picker opens on it.
            val color = widget?.themeColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(color)
                .show(childFragmentManager, "color")
        }
        adapter.setOnFontSizeChangedListener(ViewIds.font_size) { _, fontSize ->
            setWidgetUpdater {
                it.fontSize = fontSize
                false
            }
        }
    }

    override fun buildItems(
        widget: TextInput,
        isCleanJsonCreationDisabled: Boolean,
        isThemeSupported: Boolean
    ): Array<ListItem> {
        // Base rows come first; widget.limit is widened to Double because the slider's min, max
        // and value are all Double.
        val items = super.buildItems(
            widget,
            isCleanJsonCreationDisabled,
            isThemeSupported
        )

        // The new rows are appended after the base items.
        return items + arrayOf(
            ListItem.HeaderListItem(
                id = ViewIds.text_input_header,
                titleResId = ResourceIds.input_section_title
            ),
            ListItem.TextInputListItem(
                id = ViewIds.hint,
                labelResId = ResourceIds.hint_title,
                hintResId = ResourceIds.hint_placeholder,
                value = widget.hint,
            ),
            ListItem.SliderListItem(
                id = ViewIds.limit,
                labelResId = ResourceIds.limit_title,
                min = 0.0,
                max = 256.0,
                value = widget.limit.toDouble(),
                step = 0.0,
                decimalsFormat = DecimalsFormat.NO_FRACTION,
                measurementUnit = MeasurementUnit.None,
            ),
            widget.fontSize.createFontSizeSelector(ViewIds.font_size),
            createThemeColorItem(widget.themeColor, ViewIds.color, isThemeSupported)
        )
    }

    /**
     * colorHex is ignored; colorValue is stored as hashed hex only in the entry for the active
     * theme, so a color picked in dark theme leaves the light entry unchanged.
     */
    override fun onColorSelected(colorHex: String?, colorValue: Int) {
        setWidgetUpdater {
            if (isDarkTheme) {
                it.themeColor.dark = colorValue.toHashedHex()
            } else {
                it.themeColor.light = colorValue.toHashedHex()
                // Only the light branch also passes the color to the widget's setColor.
                it.setColor(colorValue)
            }
            true
        }
    }
}
