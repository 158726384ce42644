/*
 * Settings screen for a vertical step slider that adds a color row, an edit-mode section header
 * and a show-value switch after the items built by the text-widget base class. setupAdapter
 * attaches listeners by the same ViewIds that buildItems assigns, so the two must agree. The color
 * row opens a picker whose choice comes back through onColorSelected, and each change reaches the
 * widget through setWidgetUpdater.
 */
package app.weltera.slider

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createColorSetting
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.model.core.widget.controllers.VerticalStepSlider

class VerticalStepSliderSettings : TextWidgetSettingsFragment<VerticalStepSlider>(),
    ColorPickerDialogFragment.OnColorSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ViewIds.colorItem) {
            hideFragmentSystemBars()
            // The picker starts at the widget's color for the current light or dark mode, or at
            // null when no widget is loaded; "color" is the dialog's tag in childFragmentManager.
            ColorPickerDialogFragment.newInstance(
                widget?.themeColor?.getColor(isLightTheme)
            ).show(childFragmentManager, "color")
        }

        adapter.setOnCheckedChangedListener(ViewIds.showValueSwitch) { _, isShowValueOn ->
            adapter.setItemCheckedByValue(ViewIds.colorItem, isShowValueOn)
            setWidgetUpdater {
                it.isShowValueOn = isShowValueOn
                // Turning the value on centers it, and turning it off clears the alignment to
                // null.
                it.valueAlignment = if (isShowValueOn) TextAlignment.MIDDLE else null
                false
            }
        }
    }

    override fun buildItems(
        widget: VerticalStepSlider,
        isEditMode: Boolean,
        isReadyForDeveloper: Boolean
    ): Array<ListItem> {
        val items = super.buildItems(widget, isEditMode, isReadyForDeveloper)
        // The base items come first; the header and switch show only in edit mode, and the switch
        // starts from the widget's stored show-value flag.
        return arrayOf<ListItem>(
            *items,
            widget.themeColor.createColorSetting(
                ViewIds.colorItem, getString(ResourceIds.colorTitle),
                isReadyForDeveloper
            ),
            ListItem.HeaderListItem(
                id = ViewIds.sectionHeader, isVisible = isEditMode, titleResId = ResourceIds.sectionHeaderTitle
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.showValueSwitch, isVisible = isEditMode, titleResId = ResourceIds.showValueTitle,
                isChecked = widget.isShowValueOn
            )
        )
    }

    /**
     * colorString is not used. When editing the dark theme the color goes to the dark slot;
     * otherwise it goes to the light slot and also to widget.color, so widget.color follows only
     * the light-mode choice.
     */
    override fun onColorSelected(colorString: String?, color: Int) {
        setWidgetUpdater { widget ->
            if (isDarkTheme) {
                widget.themeColor = widget.themeColor.copy(
                    dark = color.toHashedHex()
                )
            } else {
                widget.themeColor = widget.themeColor.copy(
                    light = color.toHashedHex()
                )
                widget.color = color
            }
            true
        }
    }
}
