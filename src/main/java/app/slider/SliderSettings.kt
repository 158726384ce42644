package app.slider

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.createTextAlignmentItem
import app.res.createThemeColorItem
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.controllers.AbstractSlider

class SliderSettings : TextWidgetSettingsFragment<AbstractSlider>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    // Alignment restored when the value label is switched back on
    private var valueAlignment: TextAlignment? = null

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ThemeColorViewHolder.ItemId) {
            this@SliderSettings.hideFragmentSystemBars()
            // The picker opens on the slider's current colour for the active dark/light theme. The
            // argument is null when there is no slider or theme colour.
            ColorPickerDialogFragment.newInstanceFromInt(slider?.themeColor?.getColor(isDarkThemeColor))
                .show(childFragmentManager, "color")
        }

        adapter.setOnCheckedChangedListener(SwitchViewHolder.ShowValueOnId) { _, isShowOn ->
            adapter.setItemCheckedByValue(TextAlignmentViewHolder.Id, isShowOn)

            updateWidget {
                isShowValueOn = isShowOn
                // The unqualified valueAlignment is the widget's, and the qualified one is the
                // fragment's remembered choice. Switching the label off clears only the widget's
                // value, so switching it back on restores the earlier choice, or LEFT if none.
                valueAlignment = if (isShowOn) this@SliderSettings.valueAlignment ?: TextAlignment.LEFT else null
                false
            }
        }
    }

    override fun onTextAlignmentChanged(id: Int, alignment: TextAlignment) {
        super.onTextAlignmentChanged(id, alignment)

        if (id == TextAlignmentViewHolder.Id) {
            updateWidget {
                // Both copies are written so that a later off/on toggle of the label brings back
                // this alignment.
                this@SliderSettings.valueAlignment = alignment
                valueAlignment = alignment
                false
            }
        }
    }

    override fun createSettingsItems(widget: AbstractSlider, visible: Boolean, enabled: Boolean): Array<ListItem> {
        val parentItems = super.createSettingsItems(widget, visible, enabled)
        // This is seeded only on the first build. Later rebuilds keep an alignment the user picked
        // even while the widget's value is null.
        if (valueAlignment == null) {
            valueAlignment = widget.valueAlignment ?: TextAlignment.LEFT
        }

        return parentItems + arrayOf(
            HeaderListItem(WColors, headerTitleStringRes = R.string.main_settings),
            createThemeColorItem(
                widget.themeColor,
                ThemeColorViewHolder.ItemId,
                getString(R.string.widget_color),
                enabled = enabled
            ),
            HeaderListItem(ValueHeader, enabled = visible, headerTitleStringRes = R.string.value_label_settings),
            SwitchListItem(
                SwitchViewHolder.ShowValueOnId,
                enabled = visible,
                textStringRes = R.string.show_value_label,
                isChecked = widget.isShowValueOn
            ),
            createTextAlignmentItem(
                widget.valueAlignment,
                TextAlignmentViewHolder.Id,
                R.string.value_label_text_alignment,
                arrayOf(TextAlignment.LEFT, TextAlignment.RIGHT),
                enabled = widget.isShowValueOn && visible,
            )
        )
    }

    override fun onColorSelected(color: String, intColor: Int) {
        updateWidget {
            if (isSingleColorMode) {
                themeColor = themeColor.copy(colorLight = intColor.toHashedHex())
            } else {
                themeColor = themeColor.copy(colorDark = intColor.toHashedHex())
                this.color = intColor
            }
            // This block returns true, while every other updateWidget block here returns false.
            true
        }
    }
}
