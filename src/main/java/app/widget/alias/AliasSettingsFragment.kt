/*
 * Settings screen for the alias-name widget that adds a design section to the shared text-widget
 * settings: a value-formatting input with a colour swatch, a text-alignment choice and a font-size
 * choice. Every user action goes through setWidgetUpdater as a lambda that changes the widget and
 * returns a Boolean. The colour handler returns true and all other handlers return false. Clicking
 * the colour item opens ColorPickerDialogFragment in the child fragment manager, and the chosen
 * colour comes back through onColorSelected, the picker listener this fragment implements.
 */
package app.widget.alias

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.StyleIds
import app.res.ViewIds
import app.res.createFontSizeSelector
import app.res.toAlignmentListItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.ThemeColor
import cc.zenbefen.model.core.widget.other.AliasName

class AliasSettingsFragment : TextWidgetSettingsFragment<AliasName>(),
    ColorPickerDialogFragment.OnColorSelectionListener {
    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.color) { _ ->
            hideFragmentSystemBars()
            // The picker starts at the widget's theme colour for the current light or dark mode.
            // The value is null when no widget is loaded, and it is passed to newInstance
            // unchanged.
            val color: Int? = widget?.getThemeColor()?.getColor(isLightTheme)
            ColorPickerDialogFragment.newInstance(color)
                .show(childFragmentManager, "color")
        }
        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, which ->
            setWidgetUpdater { widget ->
                widget.setFontSize(which)
                false
            }
        }
        adapter.setOnItemStyleListener(ViewIds.valueFormatting, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(i: Int, newValue: String, oldValue: String?) {
                setWidgetUpdater { widget ->
                    widget.setValueFormatting(newValue)
                    false
                }
            }
        })
    }

    /**
     * Calls super first so the base class still handles its own alignment items. Only the alias
     * alignment view id updates this widget's alignment.
     */
    protected override fun onTextAlignmentChanged(viewId: Int, value: TextAlignment) {
        super.onTextAlignmentChanged(viewId, value)
        if (viewId == ViewIds.textAlignment) {
            setWidgetUpdater { widget ->
                widget.setTextAlignment(value)
                false
            }
        }
    }

    /**
     * Base items come first, followed by the header, value input, alignment and font size.
     * Alignment and font size are enabled only when showPrivateSettings is true.
     */
    override fun buildItems(widget: AliasName, showPrivateSettings: Boolean, darkMode: Boolean): Array<ListItem> {
        val common: Array<ListItem> = super.buildItems(widget, showPrivateSettings, darkMode)
        val title = ListItem.HeaderListItem(ViewIds.headerDesign, titleResId = ResourceIds.titleDesign)
        val color: Int = widget.getThemeColor().getColor(isLightTheme)
        val overrideValue: String? = widget.valueFormatting

        // The swatch shows the theme colour for the current mode. Its colorId matches the
        // ViewIds.color click listener registered in setupAdapter, which opens the picker.
        val valueInput = ListItem.TextInputColorListItem2(
            ViewIds.valueFormatting,
            color = color,
            colorId = ViewIds.color,
            labelResId = ResourceIds.titleValue,
            value = overrideValue,
            macroContainers = arrayOf("/value/"),
            macroStyles = intArrayOf(StyleIds.valuePlaceholder)
        )
        val textAlignment = widget.textAlignment.toAlignmentListItem(
            ViewIds.textAlignment,
            ResourceIds.titleAlignment,
            enabled = showPrivateSettings
        )
        val fontSize = widget.fontSize.createFontSizeSelector(ViewIds.fontSize, enabled = showPrivateSettings)
        return arrayOf<ListItem>(
            *common,

            title,
            valueInput,
            textAlignment,
            fontSize
        )
    }

    /**
     * In dark theme only the second ThemeColor component is replaced, and the first is kept. In
     * light theme the first component is replaced, the second is kept, and setColor also receives
     * the raw int. The id argument is not used.
     */
    override fun onColorSelected(id: String?, colorInt: Int) {
        setWidgetUpdater { widget ->
            if (isDarkTheme) {
                val themeColor: ThemeColor = widget.getThemeColor()
                widget.setThemeColor(themeColor.copy(themeColor.component1(), colorInt.toHashedHex()))
            } else {
                val themeColor: ThemeColor = widget.getThemeColor()
                widget.setThemeColor(themeColor.copy(colorInt.toHashedHex(), themeColor.component2()))
                widget.setColor(colorInt)
            }
            true
        }
    }
}
