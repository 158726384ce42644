package app.widget.gauge

import app.dialogs.ColorPickerDialogFragment
import app.dialogs.ColorPickerDialogFragment.OnColorSelectionListener
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.TextInputListItem
import app.listitem.ListItem.TitleSwitchListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createFontSizeSelector
import app.res.createThemeColorOption
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.ZenbefenListAdapter.ItemTextChangeListener
import app.util2.toHashedHex
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.displays.RadialGauge
import app.widget.settings.TextWidgetSettingsFragment

/**
 * Settings screen for a radial gauge. It appends theme color, value display, font size and label
 * items after the base text widget items.
 */
class RadialGaugeSettings : TextWidgetSettingsFragment<RadialGauge>(), OnColorSelectionListener {
    private val gauge: RadialGauge?
        get() = widget

    private val isAlternateColorMode
        get() = isDarkTheme()
    private val isDarkMode
        get() = isLightTheme()

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ViewIds.C2) {
            hideFragmentSystemBars()

            // The picker opens on the current theme color for isDarkMode. With no gauge it
            // receives null.
            ColorPickerDialogFragment.newInstanceFromInt(gauge?.themeColor?.getColor(isDarkMode))
                .show(childFragmentManager, "color")
        }

        adapter.setOnFontSizeChangedListener(ViewIds.g3) { id: Int, fontSize: FontSize ->
            setWidgetUpdater { widget: RadialGauge ->
                widget.fontSize = fontSize
                false
            }
        }

        // Pushes the new flag to the font size, label switch and label input items, whose enabled
        // state buildItems ties to isShowValueEnabled.
        adapter.setOnCheckedChangedListener(ViewIds.r5) { id: Int, isChecked: Boolean ->
            setWidgetUpdater { widget: RadialGauge ->
                widget.isShowValueEnabled = isChecked
                adapter.setItemCheckedByValue(ViewIds.g3, isChecked)
                adapter.setItemCheckedByValue(ViewIds.F3, isChecked)
                adapter.setItemCheckedByValue(ViewIds.B3, isChecked)
                false
            }
        }

        // The label switch gates only the label input item.
        adapter.setOnCheckedChangedListener(ViewIds.F3) { id: Int, isChecked: Boolean ->
            setWidgetUpdater { widget: RadialGauge ->
                widget.isShowLabelEnabled = isChecked
                adapter.setItemCheckedByValue(ViewIds.B3, isChecked)
                false
            }
        }

        adapter.setOnItemStyleListener(ViewIds.B3, object : ItemTextChangeListener {
            override fun onTextChanged(viewId: Int, newText: String, oldText: String?) {
                // The label is written only when the previous text was null or empty. Edits made
                // while text already exists do not reach the widget through this listener.
                if (oldText == null || oldText.isEmpty()) {
                    setWidgetUpdater { widget: RadialGauge ->
                        widget.gaugeLabel = newText
                        false
                    }
                }
            }
        })
    }

    override fun buildItems(
        widget: RadialGauge,
        isInteractive: Boolean,
        themeMode: Boolean
    ): Array<ListItem> {
        // Enabling is chained. Font size and the label switch need the value shown, and the label
        // input needs both value and label shown. The label is capped at 12 characters.
        return super.buildItems(widget, isInteractive, themeMode) + arrayOf<ListItem>(
            HeaderListItem(ViewIds.X5, titleResId = ResourceIds.Mh),
            createThemeColorOption(widget.themeColor, ViewIds.C2, themeMode),
            TitleSwitchListItem(
                ViewIds.r5,
                isInteractive,
                titleResId = ResourceIds.rs,
                isChecked = widget.isShowValueEnabled
            ),
            createFontSizeSelector(
                widget.fontSize,
                ViewIds.g3,
                isInteractive = isInteractive && widget.isShowValueEnabled
            ),
            TitleSwitchListItem(
                ViewIds.F3,
                isInteractive && widget.isShowValueEnabled,
                titleResId = ResourceIds.Ah,
                isChecked = widget.isShowLabelEnabled
            ),
            TextInputListItem(
                ViewIds.B3,
                isInteractive && widget.isShowValueEnabled && widget.isShowLabelEnabled,
                ResourceIds.wf,
                isMultiline = false,
                value = widget.gaugeLabel,
                maxLength = 12
            )
        )
    }

    /**
     * isAlternateColorMode writes only hex2. Otherwise hex1 and widget.color are both set from the
     * same picked color.
     */
    override fun onColorSelected(colorString: String, color: Int) {
        setWidgetUpdater { widget: RadialGauge ->
            if (this.isAlternateColorMode) {
                widget.themeColor = widget.themeColor.copy(hex2 = color.toHashedHex())
            } else {
                widget.themeColor = widget.themeColor.copy(hex1 = color.toHashedHex())
                widget.color = color
            }
            true
        }
    }
}
