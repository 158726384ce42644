/*
 * Builds the design part of a step widget's settings: a header, an arrows on/off toggle and a
 * theme color row. Clicking the color row opens a color picker seeded from the widget's current
 * theme color. The picked color comes back through onColorSelected. Both the picked color and
 * toggle changes are written through setWidgetUpdater, the toggle as a SetArrowsOnAction.
 */
package app.ui.steps

import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import app.widget.settings.TextWidgetSettingsFragment
import cc.zenbefen.model.core.widget.controllers.AbstractStep

class StepSettingsFragment : TextWidgetSettingsFragment<AbstractStep>(),
        ColorPickerDialogFragment.OnColorSelectionListener {
    public override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemClickListener(ViewIds.themeColor) {
            hideFragmentSystemBars()
            // The widget can be null here, which is why the color lookup below uses safe calls.
            val step = widget
            // This stays null when no widget is loaded. The edited theme variant picks which
            // theme color the picker starts from.
            val color: Int? = step?.themeColor?.getColor(isLightTheme)

            ColorPickerDialogFragment.newInstance(color).show(
                    childFragmentManager, "color")
        }
        // The value received here is compared against ViewIds.arrowsOn by SetArrowsOnAction, so it
        // has to be one of the ids given to the toggle item.
        adapter.setOnListItemToggleChangedListener2(ViewIds.arrows) { position ->
            setWidgetUpdater(
                    SetArrowsOnAction(
                            position
                    )
            )
        }
    }

    override fun buildItems(widget: AbstractStep, isPortrait: Boolean, isTablet: Boolean): Array<ListItem> {
        var items = super.buildItems(widget, isPortrait, isTablet)
        items += ListItem.HeaderListItem(ViewIds.designHeader, titleResId = ResourceIds.designHeaderTitle)
        // The titles and ids arrays are parallel: the first title pairs with arrowsOn, the second
        // with arrowsOff. selectedId mirrors widget.isArrowsOn.
        items += ListItem.ToggleListItem2(ViewIds.arrows, isPortrait, ResourceIds.arrowsTitle, titles = arrayOf(getString(ResourceIds.arrowsOnTitle), getString(ResourceIds.arrowsOffTitle)), ids = intArrayOf(ViewIds.arrowsOn, ViewIds.arrowsOff), selectedId = if (widget.isArrowsOn) ViewIds.arrowsOn else ViewIds.arrowsOff)
        items += createThemeColorItem(widget.themeColor, ViewIds.themeColor, isTablet)
        return items
    }

    override fun onColorSelected(dialogId: String?, color: Int) {
        setWidgetUpdater {

            // In dark theme only the dark variant is written. In light theme the light variant is
            // written and the widget's plain color is also set. The lambda returns true in both
            // cases.
            if (isDarkTheme) {
                it.themeColor.dark = color.toHashedHex()
            } else {
                it.themeColor.light = color.toHashedHex()
                it.color = color
            }

            true
        }
    }
}
