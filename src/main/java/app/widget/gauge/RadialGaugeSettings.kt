/*
 * Settings screen for a radial gauge. It adds a design section to the text-widget settings: theme
 * color, a show-value switch, font size, a show-label switch and a label field. Each listener set
 * in setupAdapter changes the widget through a setWidgetUpdater lambda. The switch listeners also
 * toggle the dependent items. The theme-color item opens a color picker, whose choice returns
 * through onColorSelected.
 */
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
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.ZenbefenListAdapter.ItemTextChangeListener
import app.util2.toHashedHex
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.displays.RadialGauge
import app.widget.settings.TextWidgetSettingsFragment

class RadialGaugeSettings : TextWidgetSettingsFragment<RadialGauge>(), OnColorSelectionListener {
    private val gauge: RadialGauge?
        get() = widget

    private val isAlternateColorMode
        get() = isDarkTheme
    private val isDarkMode
        get() = isLightTheme

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        // Opens the picker seeded with the gauge's theme color for the mode given by isDarkMode,
        // or null when there is no gauge, under the tag "color".
        adapter.setOnListItemClickListener(ViewIds.themeColor) {
            hideFragmentSystemBars()

            ColorPickerDialogFragment.newInstance(gauge?.themeColor?.getColor(isDarkMode))
                .show(childFragmentManager, "color")
        }

        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { id: Int, fontSize: FontSize ->
            setWidgetUpdater { widget: RadialGauge ->
                widget.fontSize = fontSize
                // Each updater returns a Boolean; only the color updater in onColorSelected
                // returns true.
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.showValue) { id: Int, isChecked: Boolean ->
            setWidgetUpdater { widget: RadialGauge ->
                widget.isShowValueEnabled = isChecked
                // These calls follow the rule used in buildItems. Font size and show-label follow
                // show value, and the label field needs both switches. For example, turning show
                // value on while show label is off leaves the label field false.
                adapter.setItemCheckedByValue(ViewIds.fontSize, isChecked)
                adapter.setItemCheckedByValue(ViewIds.showLabel, isChecked)
                adapter.setItemCheckedByValue(ViewIds.gaugeLabel, isChecked && widget.isShowLabelEnabled)
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.showLabel) { id: Int, isChecked: Boolean ->
            setWidgetUpdater { widget: RadialGauge ->
                widget.isShowLabelEnabled = isChecked
                adapter.setItemCheckedByValue(ViewIds.gaugeLabel, isChecked)
                false
            }
        }

        adapter.setOnItemStyleListener(ViewIds.gaugeLabel, object : ItemTextChangeListener {
            override fun onTextChanged(viewId: Int, newText: String, error: String?) {
                // The label is written only while the input reports no validation error.
                if (error == null || error.isEmpty()) {
                    // Text with an error is dropped, so the widget keeps the last valid label.
                    setWidgetUpdater { widget: RadialGauge ->
                        widget.gaugeLabel = newText
                        false
                    }
                }
            }
        })
    }

    /**
     * Appends the design items after the parent's items. The label field is limited to one line of
     * 12 characters, and themeMode is passed to the theme color item.
     */
    override fun buildItems(
        widget: RadialGauge,
        isInteractive: Boolean,
        themeMode: Boolean
    ): Array<ListItem> {
        return super.buildItems(widget, isInteractive, themeMode) + arrayOf<ListItem>(
            HeaderListItem(ViewIds.designHeader, titleResId = ResourceIds.designHeaderTitle),
            createThemeColorItem(widget.themeColor, ViewIds.themeColor, themeMode),
            TitleSwitchListItem(
                ViewIds.showValue,
                isInteractive,
                titleResId = ResourceIds.showValueTitle,
                isChecked = widget.isShowValueEnabled
            ),
            widget.fontSize.createFontSizeSelector(
                ViewIds.fontSize,
                enabled = isInteractive && widget.isShowValueEnabled
            ),
            TitleSwitchListItem(
                ViewIds.showLabel,
                isInteractive && widget.isShowValueEnabled,
                titleResId = ResourceIds.showLabelTitle,
                isChecked = widget.isShowLabelEnabled
            ),
            TextInputListItem(
                ViewIds.gaugeLabel,
                isInteractive && widget.isShowValueEnabled && widget.isShowLabelEnabled,
                hintResId = ResourceIds.label,
                maxLines = 1,
                value = widget.gaugeLabel,
                maxLength = 12
            )
        )
    }

    /**
     * When isAlternateColorMode is true, the color is written as hex to the dark slot only.
     * Otherwise it goes to the light slot and also to widget.color. dialogId is not used.
     */
    override fun onColorSelected(dialogId: String?, color: Int) {
        setWidgetUpdater { widget: RadialGauge ->
            if (this.isAlternateColorMode) {
                widget.themeColor.dark = color.toHashedHex()
            } else {
                widget.themeColor.light = color.toHashedHex()
                widget.color = color
            }
            true
        }
    }
}
