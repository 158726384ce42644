package app.slider

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.createThemeColorItem
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.controllers.VerticalSlider

class VerticalSliderSettings : TextWidgetSettingsFragment<VerticalSlider>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ThemeColorViewHolder.ItemId) {
            this@VerticalSliderSettings.hideFragmentSystemBars()
            // The picker opens on the slider's current colour for the active dark/light theme. The
            // argument is null when there is no slider or theme colour.
            ColorPickerDialogFragment.newInstanceFromInt(slider?.themeColor?.getColor(isDarkThemeColor))
                .show(childFragmentManager, "color")
        }

        adapter.setOnCheckedChangedListener(SwitchViewHolder.ShowValueOnId) { _, isShowOn ->
            adapter.setItemCheckedByValue(ThemeColorViewHolder.ItemId, isShowOn)
            updateWidget {
                isShowValueOn = isShowOn
                // Unlike the horizontal slider, no alignment choice is kept. Showing the label
                // always sets MIDDLE, and hiding it clears the alignment to null.
                valueAlignment = if (isShowOn) TextAlignment.MIDDLE else null
                false
            }
        }
    }

    override fun createSettingsItems(
        widget: VerticalSlider,
        visible: Boolean,
        enabled: Boolean
    ): Array<ListItem> {
        val parentItems = super.createSettingsItems(widget, visible, enabled)

        // No alignment item is built here, so MIDDLE is the only alignment this screen ever sets.
        return parentItems +
                arrayOf(
                    createThemeColorItem(
                        widget.themeColor,
                        ThemeColorViewHolder.ItemId,
                        getString(R.string.widget_color),
                        enabled = enabled
                    ),
                    HeaderListItem(WColors, enabled = visible, headerTitleStringRes = R.string.value_label_settings),
                    SwitchListItem(
                        SwitchViewHolder.ShowValueOnId,
                        enabled = visible,
                        textStringRes = R.string.show_value_label,
                        isChecked = widget.isShowValueOn
                    ),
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
            // This block returns true, while the switch handler's block returns false.
            true
        }
    }
}
