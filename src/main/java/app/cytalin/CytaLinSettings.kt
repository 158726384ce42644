/*
 * Builds the CytaLin appearance list and sends each edit through setWidgetUpdater. buildItems
 * appends a ramp section and a labels section after the base text-widget items, and setupAdapter
 * binds each of those item ids to a handler. Clicking the ramp opens a ramp editor fragment.
 * Clicking the bottom-label swatch opens a color picker tagged "text", whose result comes back
 * through onColorSelected and is stored per theme.
 */
package app.cytalin

import app.util2.toHashedHex
import app.colorramp.WidgetConstructorFragment
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.SwitchListItem
import app.listitem.ListItem.TextInputColorListItem2
import app.listitem.ListItem.TextInputListItem
import app.res.ViewIds
import app.res.createColorRampItem
import app.resources5.ResourceIds
import app.permission2.hideFragmentSystemBars
import app.util.ZenbefenListAdapter
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.constructor.activity.WidgetEditActivity
import cc.zenbefen.model.core.widget.displays.cytalin.CytaLin

/**
 * Settings for the [CytaLin] widget: color ramp, value formatting, bottom label and min/max display.
 */
class CytaLinSettings : TextWidgetSettingsFragment<CytaLin>(), ColorPickerDialogFragment.OnColorSelectionListener {

    private var showMinMax = false

    /**
     * Reports the private showMinMax flag, which starts false. This flag is separate from the
     * widget's isShowMinMaxEnabled, which the switch below sets.
     */
    override val useLayoutListener get() = showMinMax

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnItemStyleListener(
            ViewIds.valueFormatting,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, value: String, tag: String?) {
                    // The lambda's Boolean result is passed to setWidgetUpdater. Every text and switch
                    // handler here returns false, and only the color handler returns true.
                    setWidgetUpdater { widget: CytaLin ->
                        widget.valueFormatting = value
                        false
                    }
                }
            }
        )

        adapter.setOnItemStyleListener(
            ViewIds.bottomLabel,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, value: String, tag: String?) {
                    setWidgetUpdater { widget: CytaLin ->
                        widget.bottomLabel = value
                        false
                    }
                }
            }
        )

        adapter.setOnListItemClickListener(
            ViewIds.colorRamp
        ) {
            // The ramp editor is swapped in only when the host is a WidgetEditActivity; under any
            // other host the click does nothing.
            if (activity is WidgetEditActivity) {
                (activity as WidgetEditActivity).replaceFragment(WidgetConstructorFragment(), "ramp")
            }
        }

        adapter.setOnListItemClickListener(ViewIds.bottomLabelColor) {
            hideFragmentSystemBars()
            // The picker starts from the bottom-label color for the current theme, or null when no
            // widget is loaded. The "text" tag is the dialog id that onColorSelected checks.
            ColorPickerDialogFragment.newInstance(
                widget?.themeBottomLabelColor?.getColor(isLightTheme)
            ).show(childFragmentManager, "text")
        }

        // This switch stores its checked state directly, with no inversion, unlike the range
        // switch on the data stream screen.
        adapter.setOnCheckedChangedListener(
            ViewIds.showMinMax
        ) { _, checked ->
            setWidgetUpdater { widget ->
                widget.isShowMinMaxEnabled = checked
                false
            }
        }
    }

    override fun buildItems(widget: CytaLin, darkTheme: Boolean, lightTheme: Boolean): Array<ListItem> {
        // Base text-widget items come first, and the items built below follow in the order of the
        // array returned at the end.
        val items = super.buildItems(widget, darkTheme, lightTheme)
        val rampHeader = HeaderListItem(
            ViewIds.rampHeader,
            titleResId = ResourceIds.rampHeaderLabel
        )
        val labelsHeader = HeaderListItem(
            ViewIds.labelsHeader,
            titleResId = ResourceIds.labelsHeaderLabel
        )
        // "/value/" is passed as the item's only macro container. Whatever is typed is saved
        // unchanged to valueFormatting by the listener in setupAdapter.
        val valueFormatting = TextInputListItem(
            ViewIds.valueFormatting,
            darkTheme,
            labelResId = ResourceIds.valueFormattingLabel,
            hintResId = ResourceIds.valueFormattingHint,
            macroContainers = arrayOf("/value/"),
            value = widget.valueFormatting,
        )
        // colorId ties the item's color control to ViewIds.bottomLabelColor, whose click handler
        // opens the picker. The swatch shows the light or dark entry chosen by lightTheme.
        val bottomLabel = TextInputColorListItem2(
            ViewIds.bottomLabel,
            color = widget.themeBottomLabelColor.getColor(lightTheme),
            colorId = ViewIds.bottomLabelColor,
            labelResId = ResourceIds.bottomLabelHeader,
            value = widget.bottomLabel,
        )
        val showMinMaxItem = SwitchListItem(
            ViewIds.showMinMax,
            darkTheme,
            titleResId = ResourceIds.showMinMaxLabel,
            isChecked = widget.isShowMinMaxEnabled
        )
        // The ramp item is built from the widget's own colorRamp. Its click is handled by the
        // ViewIds.colorRamp listener, which opens the ramp editor.
        val colorRamp = widget.colorRamp.createColorRampItem(ViewIds.colorRamp, ResourceIds.colorRampLabel, lightTheme)
        return items + arrayOf<ListItem>(
            rampHeader,
            colorRamp,
            labelsHeader,
            valueFormatting,
            bottomLabel,
            showMinMaxItem
        )
    }

    override fun onColorSelected(dialogId: String?, color: Int) {
        // Results from dialogs with any other id are ignored, so only the bottom-label picker can
        // change the widget here.
        if ("text" == dialogId) {
            setWidgetUpdater { widget: CytaLin ->
                if (isDarkTheme) {
                    // In dark theme only the dark entry of themeBottomLabelColor is replaced. The
                    // dark branch leaves bottomLabelColor unchanged.
                    widget.themeBottomLabelColor = widget.themeBottomLabelColor.copy(dark = color.toHashedHex())
                } else {
                    // In light theme, both the light entry and bottomLabelColor are set, so the
                    // two match the picked color.
                    widget.themeBottomLabelColor = widget.themeBottomLabelColor.copy(light = color.toHashedHex())
                    widget.bottomLabelColor.set(color)
                }
                true
            }
        }
    }

    companion object
}
