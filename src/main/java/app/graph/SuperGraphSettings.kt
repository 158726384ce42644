/*
 * Settings screen for a SuperGraph widget, built as a list of rows. buildItems creates the rows
 * from the widget's current values, and setupAdapter attaches a listener per row id. Each listener
 * writes the edited value into the widget through setWidgetUpdater. Color rows open a picker
 * dialog, and this fragment receives the chosen color through OnColorSelectionListener. Which half
 * of the theme color is edited depends on whether the dark or light theme is active.
 */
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
import app.res.createFontSizeSelector
import app.res.createThemeColorItem
import app.res.toAlignmentListItem
import app.permission2.hideFragmentSystemBars
import app.util2.toHashedHex
import app.widget.settings.BaseWidgetFragment

class SuperGraphSettings : BaseWidgetFragment<SuperGraph>(), OnColorSelectionListener {

    /**
     * Nullable view of the base class's widget, read when the color dialog opens.
     */
    private val superGraph: SuperGraph?
        get() = widget

    /**
     * Decides which half of themeColor a picked color replaces in onColorSelected.
     */
    private val isTextColorMode: Boolean
        get() = isDarkTheme

    /**
     * Passed to getColor so the dialog opens on a color matching the current theme.
     */
    private val isTitleColorMode: Boolean
        get() = isLightTheme

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setOnListItemClickListener(ViewIds.color) {
            hideFragmentSystemBars()
            val themeColor = superGraph?.themeColor
            // Without a theme color the dialog opens with a null initial color.
            val initColor = if (themeColor == null) {
                null
            } else {
                themeColor.getColor(isTitleColorMode)
            }
            ColorPickerDialogFragment.newInstance(initColor)
                .show(childFragmentManager, "color")
        }

        adapter.setOnFontSizeChangedListener(ViewIds.fontSize) { _, fontSize ->
            setWidgetUpdater {
                it.fontSize = fontSize
                // Font size, title visibility, legend, x-axis values, label and alignment handlers
                // all return false here, while the color handler returns true.
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.showTitle) { _, isChecked ->
            setWidgetUpdater {
                it.isShowTitle = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.showLegend) { _, isChecked ->
            setWidgetUpdater {
                it.isShowLegend = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.xAxisValues) { _, isChecked ->
            setWidgetUpdater {
                it.isXAxisValues = isChecked
                false
            }
        }

        adapter.setOnItemStyleListener(ViewIds.title, object : ItemTextChangeListener {
            override fun onTextChanged(index: Int, newValue: String, oldValue: String?) {
                setWidgetUpdater {
                    // Whitespace at either end isn't stored, so " Temp " is saved as "Temp".
                    it.label = newValue.trim()
                    false
                }
            }
        })

        // This listener fires for every alignment row, so only the title alignment row is acted on.
        adapter.textAlignmentListener = { index, value ->
            if (index == ViewIds.alignment) {
                setWidgetUpdater {
                    it.textAlignment = value
                    false
                }
            }
        }
    }

    /**
     * Rows come in two groups, title settings then graph settings, and their ids match the
     * listeners registered in setupAdapter. isEnhanceUIOn is passed to the alignment, font size,
     * graph header, legend and x-axis rows, and hasPremium only to the color row.
     */
    override fun buildItems(widget: SuperGraph, isEnhanceUIOn: Boolean, hasPremium: Boolean): Array<ListItem> {
        return arrayOf<ListItem>(
            HeaderListItem(ViewIds.titleHeader, titleResId = ResourceIds.title),
            TextInputListItem(ViewIds.title,
                isEnhanceUIOn,
                ResourceIds.title,
                value = widget.label,
                maxLines = 1,
                isOptional = widget.type.isTitleOptional()),
            widget.textAlignment.toAlignmentListItem(ViewIds.alignment, ResourceIds.alignment, enabled = isEnhanceUIOn),
            createThemeColorItem(widget.themeColor, ViewIds.color, hasPremium, ResourceIds.color),
            TitleVisibilitySwitchListItem(ViewIds.showTitle, titleResId = ResourceIds.showTitle, isChecked = widget.isShowTitle),
            widget.fontSize.createFontSizeSelector(ViewIds.fontSize, enabled = isEnhanceUIOn),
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
     * Which color is written depends on the theme. In dark theme the pick becomes the dark color.
     * Otherwise it becomes the light color and is also kept as a raw Int in color, next to the hex
     * string in themeColor.
     */
    override fun onColorSelected(dialogId: String?, selectedColor: Int) {
        setWidgetUpdater {
            if (isTextColorMode) {
                it.themeColor = it.themeColor.copy(dark = selectedColor.toHashedHex())
            } else {
                it.themeColor = it.themeColor.copy(light = selectedColor.toHashedHex())
                it.color = selectedColor
            }
            true
        }
    }
}
