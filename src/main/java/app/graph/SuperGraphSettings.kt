package app.graph

import app.util.ZenbefenListAdapter
import app.util.ZenbefenListAdapter.ItemTextChangeListener
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import app.dialogs.ColorPickerDialogFragment
import app.dialogs.ColorPickerDialogFragment.OnColorSelectionListener
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.TextInputListItem
import app.listitem.ListItem.TitleVisibilitySwitchListItem
import app.resources5.ResourceIds
import app.res.ViewIds
import settings.toAlignmentListItem
import settings.toColorListItem
import settings.toFontSizeListItem
import ui.hideFragmentSystemBars
import util.toHashedHex
import app.widget.settings.BaseWidgetFragment

class SuperGraphSettings : BaseWidgetFragment<SuperGraph>(), OnColorSelectionListener {

    private val superGraph: SuperGraph?
        get() = widget

    private val isTextColorMode: Boolean
        get() = isDarkTheme

    private val isTitleColorMode: Boolean
        get() = isLightTheme

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // Opens the picker on the color the widget currently shows. With no theme color the picker
        // gets null as its starting color.
        adapter.setOnListItemClickListener(ViewIds.color) {
            hideFragmentSystemBars()
            val themeColor = superGraph?.themeColor
            val initColor = if (themeColor == null) {
                null
            } else {
                themeColor.getColor(isTitleColorMode)
            }
            ColorPickerDialogFragment.newInstanceFromInt(initColor)
                .show(childFragmentManager, "color")
        }

        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, fontSize ->
            updateWidget {
                it.fontSize = fontSize
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.showTitle) { _, isChecked ->
            updateWidget {
                it.isShowTitle = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.showLegend) { _, isChecked ->
            updateWidget {
                it.isShowLegend = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.xAxisValues) { _, isChecked ->
            updateWidget {
                it.isXAxisValues = isChecked
                false
            }
        }

        adapter.setOnItemStyleListener(ViewIds.title, object : ItemTextChangeListener {
            override fun onTextChanged(index: Int, newValue: String, oldValue: String?) {
                updateWidget {
                    // Stored without leading or trailing spaces, so "  Temp " becomes "Temp".
                    it.label = newValue.trim()
                    false
                }
            }
        })

        // This listener fires for every swipe item, so only the alignment row is acted on.
        adapter.setOnItemSwipeListener2 { index, value ->
            if (index == ViewIds.alignment) {
                updateWidget {
                    it.textAlignment = value
                    false
                }
            }
        }
    }

    /**
     * Array order is the order of rows on screen: title section first, then the graph section.
     */
    override fun buildItems(widget: SuperGraph, isEnhanceUIOn: Boolean, hasPremium: Boolean): Array<ListItem?> {
        return arrayOf<ListItem?>(
            HeaderListItem(ViewIds.titleHeader, titleResId = ResourceIds.title),
            TextInputListItem(ViewIds.title,
                isEnhanceUIOn,
                ResourceIds.title,
                hasError = false,
                value = widget.label,
                isMultiline = false,
                isOptional = widget.type.isTitleOptional),
            widget.textAlignment.toAlignmentListItem(ViewIds.alignment, ResourceIds.alignment, isEnhanceUIOn = isEnhanceUIOn),
            widget.themeColor.toColorListItem(ViewIds.color, hasPremium, ResourceIds.color),
            TitleVisibilitySwitchListItem(ViewIds.showTitle, titleResId = ResourceIds.showTitle, isChecked = widget.isShowTitle),
            widget.fontSize.toFontSizeListItem(ViewIds.fontSize, isEnhanceUIOn = isEnhanceUIOn),
            HeaderListItem(ViewIds.graphHeader, isEnhanceUIOn, titleResId = ResourceIds.graphSettings),
            TitleVisibilitySwitchListItem(ViewIds.showLegend,
                isEnhanceUIOn,
                titleResId = ResourceIds.showLegend,
                isChecked = widget.isShowLegend),
            TitleVisibilitySwitchListItem(ViewIds.xAxisValues,
                isEnhanceUIOn,
                titleResId = ResourceIds.xAxisValues,
                isChecked = widget.isXAxisValues),
        )
    }

    /**
     * Which color is written depends on the theme. In dark theme the pick becomes the text color.
     * Otherwise it becomes the main color and is also kept as a raw Int in color, next to the hex
     * string in themeColor.
     */
    override fun onColorSelected(dialogId: String?, selectedColor: Int) {
        updateWidget {
            if (isTextColorMode) {
                it.themeColor = it.themeColor.copy(textColor = selectedColor.toHashedHex())
            } else {
                it.themeColor = it.themeColor.copy(mainColor = selectedColor.toHashedHex())
                it.color = selectedColor
            }
            // Only a color change returns true to updateWidget. Every other setting here returns
            // false.
            true
        }
    }
}
