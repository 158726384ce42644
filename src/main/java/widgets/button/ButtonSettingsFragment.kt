/*
 * Builds the settings list for a button widget and applies the user's edits to it. buildItems adds
 * header, label, font size and colour rows after the base rows. setupAdapter attaches listeners to
 * rows by view id, so the ids used in both methods must match. Each listener passes an edit lambda
 * to setWidgetUpdater, which writes a trimmed label, a font size or a colour to the Button. Colour
 * picking opens a ColorPickerDialogFragment in the child fragment manager, and the chosen colour
 * comes back through onColorSelected.
 */
package widgets.button

import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.controllers.Button
import app.util2.toHashedHex
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createColorSetting
import app.res.createFontSizeSelector
import app.resources5.ResourceIds
import app.permission2.hideFragmentSystemBars
import app.util.ZenbefenListAdapter
import app.widget.settings.TextWidgetSettingsFragment

class ButtonSettingsFragment : TextWidgetSettingsFragment<Button>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // The picker opens on the theme colour for the current light or dark theme, or with null
        // when the widget or its themeColor is null.
        adapter.setOnListItemClickListener(ViewIds.themeColor) {
            hideFragmentSystemBars()
            val color = widget?.themeColor?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(color)
                .show(childFragmentManager, "color")
        }
        adapter.setOnItemStyleListener(ViewIds.offLabel, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(position: Int, value: String, error: String?) {
                // Labels are trimmed before storing, so "  On " becomes "On". The error argument
                // is ignored, so any text is accepted.
                this@ButtonSettingsFragment.setWidgetUpdater { b ->
                    b.offLabel = value.trim()
                    false
                }
            }
        })
        adapter.setOnItemStyleListener(ViewIds.onLabel, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(position: Int, value: String, error: String?) {
                this@ButtonSettingsFragment.setWidgetUpdater { b ->
                    b.onLabel = value.trim()
                    false
                }
            }
        })
        // Only the chosen FontSize is used. The row position is ignored.
        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _: Int, fontSize: FontSize ->
            this@ButtonSettingsFragment.setWidgetUpdater { b ->
                b.fontSize = fontSize
                false
            }
        }
    }

    override fun buildItems(widget: Button, isLandscape: Boolean, enabled: Boolean): Array<ListItem> {
        var items: Array<ListItem> = super.buildItems(widget, isLandscape, enabled)
        // When no data stream matches, the label rows below show only their hints, with no min or
        // max labels.
        val dataStream = viewModel.findDataStream(widget.dataStreamId)
        // The header, label and font size rows are enabled only when isLandscape is true. The
        // colour row instead follows the enabled flag.
        items = items + ListItem.HeaderListItem(
            id = ViewIds.labelsHeader,
            isEnabled = isLandscape,
            subtitleResId = ResourceIds.labelsHeader,
        )
        // Each label is the localized off or on string followed by the stream's range end in
        // parentheses. For example, with widgetMin 0 the off label ends in "(0)".
        items = items +
            ListItem.TwoStatesTextInputListItem(
                id = ViewIds.labels,
                isEnabled = isLandscape,
                firstId = ViewIds.offLabel,
                firstHintResId = ResourceIds.off,
                firstLabel = if (dataStream == null) null
                else "${getString(ResourceIds.off)} (${dataStream.widgetMin})",
                firstText = widget.offLabel,
                secondId = ViewIds.onLabel,
                secondHintResId = ResourceIds.on,
                secondLabel = if (dataStream == null) null
                else "${getString(ResourceIds.on)} (${dataStream.widgetMax})",
                secondText = widget.onLabel,
            ) +
            widget.fontSize.createFontSizeSelector(
                id = ViewIds.fontSize,
                enabled = isLandscape,
            ) +
            ListItem.HeaderListItem(
                id = ViewIds.colorHeader,
                subtitleResId = ResourceIds.colorHeader,
            )
        // widget.themeColor must be non-null here, or the !! throws a NullPointerException while
        // the list is built.
        return items +
            widget.themeColor!!.createColorSetting(
                id = ViewIds.themeColor,
                title = getString(ResourceIds.color),
                editable = enabled,
            )
    }

    override fun onColorSelected(tag: String?, color: Int) {
        setWidgetUpdater { button ->
            val themeColor = button.themeColor
            // In dark theme only the dark colour changes. In light theme the light colour changes
            // and the plain color field is set to the same value.
            if (isDarkTheme) {
                button.themeColor = themeColor.copy(dark = color.toHashedHex())
            } else {
                button.themeColor = themeColor.copy(light = color.toHashedHex())
                button.color = color
            }
            // This updater returns true, while the label and font size updaters return false.
            true
        }
    }

}
